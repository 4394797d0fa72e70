/*
 * Sends POST requests to the gateway and checks what comes back. invoke and invokeH5Autologin
 * build the URL from the configured baseUrl and hand it to post. post signs the plain body with
 * the SignatureService chosen by signMethod, optionally encrypts it, and sends it with appId,
 * accessToken, sign and encrypt headers. It then requires code "000000", decrypts data when
 * encryption was requested, and verifies the answer's sign before returning the data.
 * postNotDecrypt skips signing, encryption and verification, and maps the JSON answer with
 * Jackson. The package-level send and read are also used by FileService.
 */
package com.pingan.openbank.api.sdk.common.helper;

import cn.com.drabevia.cipher.jwt.variant.TemporaryKey;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.http.HttpResult;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.common.util.SeqNoUtil;
import com.pingan.openbank.api.sdk.entity.ClientBean;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.SignatureData;
import com.pingan.openbank.api.sdk.enums.SignatureEnum;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.service.SignatureService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开放银行网关HTTP客户端：签名、加密请求，解密、验签应答
 */
public class SDKRestClient {

    private static Logger log = LoggerFactory.getLogger(SDKRestClient.class);

    /**
     * Used only by postNotDecrypt, both to serialise the request body and to map the answer onto
     * dataType.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * 网关成功返回码
     */
    private static final String SUCCESS_CODE = "000000";

    /**
     * @param clientBean 保留参数，代理及超时取自应用配置
     */
    public SDKRestClient(ClientBean clientBean) {
    }

    /**
     * 调用API接口
     */
    public HttpResult invoke(String appId, String path, Map<String, String> extraHeaders, Object body, boolean encrypt,
                             Integer httpConnectTimeout, Integer httpReadTimeout) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(appId);
        // The path is appended as is and no slash is added; for example, a baseUrl ending in /gw
        // and the path /api/x give .../gw/api/x.
        return post(openBankConfig, openBankConfig.getBaseUrl() + path, openBankConfig.getAccessToken(), extraHeaders, body,
                encrypt, httpConnectTimeout, httpReadTimeout);
    }

    /**
     * H5免登，不携带accessToken
     */
    public HttpResult invokeH5Autologin(String appId, String h5Id, Map<String, String> extraHeaders, Object body, boolean encrypt,
                                        Integer httpConnectTimeout, Integer httpReadTimeout) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(appId);
        // The token is null, so send leaves the accessToken header out entirely.
        return post(openBankConfig, openBankConfig.getBaseUrl() + "/h5/" + h5Id, null, extraHeaders, body,
                encrypt, httpConnectTimeout, httpReadTimeout);
    }

    /**
     * 不加解密、不验签的JSON请求，应答按dataType解析
     */
    public <T> T postNotDecrypt(String appId, String path, Map<String, String> headers, Object body, TypeReference<T> dataType)
            throws IOException {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(appId);
        String url = openBankConfig.getBaseUrl() + path;
        // headers may be null, in which case send sets only its own Content-Type.
        HttpURLConnection connection = send(openBankConfig, url, headers, OBJECT_MAPPER.writeValueAsBytes(body), null, null);
        byte[] answer = read(connection);
        if (connection.getResponseCode() != 200) {
            log.error("接口{}返回异常：{}", url, new String(answer, StandardCharsets.UTF_8));
            throw new OpenBankSdkException(ExceptionEnum.SERVER_POST_ERROR, url);
        }
        // An answer that does not fit dataType makes readValue throw an IOException subtype, which
        // is passed on to the caller.
        return OBJECT_MAPPER.readValue(answer, dataType);
    }

    private HttpResult post(OpenBankConfig openBankConfig, String url, String token, Map<String, String> extraHeaders, Object body,
                            boolean encrypt, Integer httpConnectTimeout, Integer httpReadTimeout) {
        SignatureService signatureService = SignatureEnum.getSignatureService(openBankConfig.getSignMethod());
        // A String body is signed and sent unchanged, while any other object is serialised with
        // fastjson first. Passing pre-built JSON therefore avoids serialising it twice, which
        // would quote it as a string.
        String plainText = body instanceof String ? (String) body : JSON.toJSONString(body);
        SignatureData signatureData = new SignatureData();
        signatureData.setOpenBankConfig(openBankConfig);
        signatureData.setData(plainText);

        // Insertion order keeps the fixed headers first. extraHeaders, added last, replace any
        // fixed header with the same name, including sign or accessToken.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("appId", openBankConfig.getAppId());
        headers.put("accessToken", token);
        // The signature covers the plaintext and is computed before any encryption.
        headers.put("sign", signatureService.sign(signatureData));
        headers.put("encrypt", String.valueOf(encrypt));
        if (openBankConfig.isUseCA()) {
            headers.put("CAType", openBankConfig.getCAType());
            // A failure to create the temporary key is reported as a JWE encryption error before
            // anything is sent.
            try {
                // 应答以同一临时密钥解密
                signatureData.setSm4Key(new TemporaryKey(openBankConfig.getPublicKey()));
            } catch (Exception e) {
                throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_EN_ERROR, e);
            }
        }
        if (!StringUtil.isEmpty(openBankConfig.getUserCode())) {
            // seqNo is added only when a userCode is configured.
            headers.put("seqNo", SeqNoUtil.getSeqNo(openBankConfig.getUserCode()));
        }
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        // With encrypt false the plaintext goes out, and the encrypt header tells the server which
        // form it received.
        String content = encrypt ? signatureService.encrypt(signatureData) : plainText;

        String answer;
        try {
            HttpURLConnection connection = send(openBankConfig, url, headers, content.getBytes(StandardCharsets.UTF_8),
                    httpConnectTimeout, httpReadTimeout);
            answer = new String(read(connection), StandardCharsets.UTF_8);
            // The body is read before the status check, so an error answer can be logged in full.
            if (connection.getResponseCode() != 200) {
                log.error("接口{}返回异常：{}", url, answer);
                throw new OpenBankSdkException(ExceptionEnum.SERVER_POST_ERROR, url);
            }
        } catch (IOException e) {
            throw new OpenBankSdkException(ExceptionEnum.SERVER_POST_ERROR, url, e);
        }
        // A non-JSON answer makes parseObject throw a fastjson exception, which this method does
        // not catch.
        JSONObject result = JSON.parseObject(answer);
        // A missing code counts as a failure, just like any value other than "000000".
        if (!SUCCESS_CODE.equals(result.getString("code"))) {
            log.error("接口{}返回失败：{}", url, result.getString("msg"));
            throw new OpenBankSdkException(ExceptionEnum.SERVER_POST_ERROR, url);
        }
        String data = result.getString("data");
        // Decryption comes before verification because the sign is checked against the decrypted
        // data. The same signatureData, and with it the same temporary key, is reused.
        if (encrypt) {
            signatureData.setData(data);
            data = signatureService.decrypt(signatureData);
        }
        String sign = result.getString("sign");
        // An answer without a sign is rejected even when its code reports success.
        if (StringUtil.isEmpty(sign)) {
            throw new OpenBankSdkException(ExceptionEnum.RESULT_SIGN_NULL);
        }
        signatureData.setData(data);
        signatureData.setSignatureStr(sign);
        if (!signatureService.verify(signatureData)) {
            throw new OpenBankSdkException(ExceptionEnum.SERCURITY_CHECK_FAIL);
        }
        return new HttpResult(data);
    }

    /**
     * 发送POST请求，代理及超时取自应用配置（请求未指定超时时）
     */
    static HttpURLConnection send(OpenBankConfig openBankConfig, String url, Map<String, String> headers, byte[] body,
                                  Integer httpConnectTimeout, Integer httpReadTimeout) throws IOException {
        URL target = new URL(url);
        HttpURLConnection connection;
        if (openBankConfig.isEnableProxy()) {
            // With the proxy enabled, every request goes through an HTTP proxy at the configured
            // host and port.
            connection = (HttpURLConnection) target.openConnection(new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(openBankConfig.getProxyHost(), openBankConfig.getProxyPort())));
        } else {
            connection = (HttpURLConnection) target.openConnection();
        }
        // Per-call timeouts, in milliseconds, take priority; a null value falls back to the app's
        // configured timeout.
        connection.setConnectTimeout(httpConnectTimeout != null ? httpConnectTimeout : openBankConfig.getHttpConnectTimeout());
        connection.setReadTimeout(httpReadTimeout != null ? httpReadTimeout : openBankConfig.getHttpReadTimeout());
        connection.setRequestMethod("POST");
        // Set before the caller's headers, so a Content-Type header from the caller replaces it.
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Skipping nulls lets callers put optional values such as a missing token without
                // sending empty headers.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        connection.setDoOutput(true);
        // Opening the output stream connects the request. The stream is closed even if write
        // fails, and the response is left for read.
        OutputStream os = connection.getOutputStream();
        try {
            os.write(body);
        } finally {
            os.close();
        }
        return connection;
    }

    /**
     * 读取应答内容（含错误应答）
     */
    static byte[] read(HttpURLConnection connection) throws IOException {
        // Statuses of 400 and above are read through getErrorStream, so error bodies still reach
        // callers for logging. A null stream, possible there, gives an empty array.
        InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (is == null) {
            return baos.toByteArray();
        }
        try {
            byte[] buffer = new byte[FileUtil.DEFAULT_BUFFER_SIZE];
            int length;
            // Copies in FileUtil.DEFAULT_BUFFER_SIZE chunks until read reports FileUtil.EOF; the
            // stream is closed in the finally block either way.
            while ((length = is.read(buffer)) != FileUtil.EOF) {
                baos.write(buffer, 0, length);
            }
        } finally {
            is.close();
        }
        return baos.toByteArray();
    }
}
