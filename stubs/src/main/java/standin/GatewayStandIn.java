// Stand-in for the bank's open API gateway, which cannot be had here: a small JDK HTTP server on
// loopback that plays the bank's part for the SDK's calls. It does the real checks (app secret, access
// token, signature, decryption) and computes its answers from the request: the decrypted business body
// is echoed back, signed by the platform and encrypted as the request was; files are kept in a folder.
package standin;

import cn.com.drabevia.cipher.jwt.JWT;
import cn.com.drabevia.cipher.jwt.variant.TemporaryKey;
import cn.com.drabevia.cipher.jwt.variant.VariantJwe;
import cn.com.drabevia.cipher.sm2.SM2CUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.common.util.BeanUtil;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.common.util.SignSortUtils;
import com.pingan.openbank.api.sdk.entity.CbelReqMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelRespMessageBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import rsa.RSACoder;

/**
 * Settings (a properties file): {@code port}, {@code storage} (folder for files),
 * {@code platform.sm2.private}, {@code platform.rsa.private}, and per app
 * {@code app.<appId>.secret}, {@code app.<appId>.signMethod} (SM2, RSA or CA),
 * {@code app.<appId>.publicKey} (SM2 or RSA: the app's public key), {@code app.<appId>.certificate}
 * (CA: Base64 of the app certificate's DER) and, for the Cbel endpoint, {@code cbel.<applicationId>.publicKey}.
 */
public class GatewayStandIn {

    private final Properties settings;
    private final File storage;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private HttpServer server;

    public GatewayStandIn(Properties settings) {
        this.settings = settings;
        this.storage = new File(settings.getProperty("storage", "target/gateway-storage"));
    }

    public static void main(String[] args) throws Exception {
        GatewayStandIn gateway = new GatewayStandIn(FileUtil.getProperties(args.length > 0 ? args[0] : "stubs/gateway.properties"));
        gateway.start();
        System.out.println("stand-in gateway listening on " + gateway.address());
    }

    public void start() throws IOException {
        storage.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(settings.getProperty("port", "0"))), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        try {
            if (path.equals("/token")) {
                token(exchange, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/cbel")) {
                reply(exchange, 200, cbel(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/file/")) {
                file(exchange, path, body);
            } else if (path.startsWith("/h5/")) {
                String h5Id = path.substring("/h5/".length());
                String url = address() + "/h5/" + h5Id + "?ticket=" + UUID.randomUUID();
                api(exchange, body, false, "{\"h5Id\":\"" + h5Id + "\",\"url\":\"" + url + "\"}");
            } else {
                api(exchange, body, true, null);
            }
        } catch (Refused e) {
            reply(exchange, e.status, ("{\"code\":\"" + e.status + "\",\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, ("{\"code\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void token(HttpExchange exchange, JSONObject request) throws IOException {
        String appId = request.getString("appId");
        String secret = settings.getProperty("app." + appId + ".secret");
        if (secret == null || !secret.equals(request.getString("appSecret"))) {
            throw new Refused(401, "wrong appId or appSecret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, appId);
        reply(exchange, 200, ("{\"accessToken\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private String checkToken(HttpExchange exchange) {
        String appId = exchange.getRequestHeaders().getFirst("appId");
        String token = exchange.getRequestHeaders().getFirst("accessToken");
        if (token == null || appId == null || !appId.equals(tokens.get(token))) {
            throw new Refused(401, "missing or stale access token");
        }
        return appId;
    }

    /**
     * An API call or an H5 auto-login: decrypt, verify, answer (the echo, or the given data).
     */
    private void api(HttpExchange exchange, byte[] body, boolean needsToken, String answer) throws Exception {
        String appId = needsToken ? checkToken(exchange) : exchange.getRequestHeaders().getFirst("appId");
        String method = settings.getProperty("app." + appId + ".signMethod");
        if (method == null) {
            throw new Refused(401, "unknown app " + appId);
        }
        String appKey = settings.getProperty("app." + appId + ".publicKey");
        boolean encrypt = "true".equals(exchange.getRequestHeaders().getFirst("encrypt"));
        String text = new String(body, StandardCharsets.UTF_8);
        String plain = text;
        TemporaryKey caKey = null;
        boolean jwe = text.split("\\.", -1).length == 5;
        try {
            if (encrypt && "CA".equals(method)) {
                caKey = VariantJwe.keyOf(text, settings.getProperty("platform.sm2.private"));
                plain = VariantJwe.decrypt(text, caKey);
            } else if (encrypt && "SM2".equals(method)) {
                plain = jwe ? JWT.decryptJWE(text, settings.getProperty("platform.sm2.private"))
                        : VariantJwe.decryptJwe(text, settings.getProperty("platform.sm2.private"));
            }
        } catch (Exception e) {
            throw new Refused(400, "body cannot be decrypted");
        }
        if (!verify(method, appId, appKey, plain, exchange.getRequestHeaders().getFirst("sign"))) {
            throw new Refused(401, "bad signature");
        }
        String data = answer != null ? answer : plain;
        String sign;
        if ("RSA".equals(method)) {
            sign = RSACoder.sign(SignSortUtils.getSignPlainText(data).getBytes(StandardCharsets.UTF_8), settings.getProperty("platform.rsa.private"));
        } else {
            sign = JWT.signJWS("platform", settings.getProperty("platform.sm2.private"), data);
        }
        if (encrypt && caKey != null) {
            data = VariantJwe.encrypt("platform", caKey, data);
        } else if (encrypt && "SM2".equals(method)) {
            data = jwe ? JWT.signJWE("platform", appKey, data)
                    : VariantJwe.encryptJweUseKeyStore("platform", appKey, data);
        }
        JSONObject result = new JSONObject();
        result.put("code", "000000");
        result.put("msg", "success");
        result.put("data", data);
        result.put("sign", sign);
        reply(exchange, 200, result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean verify(String method, String appId, String appKey, String plain, String sign) throws Exception {
        if (sign == null) {
            return false;
        }
        if ("RSA".equals(method)) {
            return RSACoder.verify(SignSortUtils.getSignPlainText(plain).getBytes(StandardCharsets.UTF_8), appKey, sign);
        }
        if ("CA".equals(method)) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(settings.getProperty("app." + appId + ".certificate"))));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(certificate);
            verifier.update(plain.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(sign));
        }
        return JWT.checkJWS(sign, appKey, plain);
    }

    /**
     * Upload, download (404 while the file does not exist), order file query and order file download.
     */
    private void file(HttpExchange exchange, String path, byte[] body) throws IOException {
        checkToken(exchange);
        if (path.equals("/file/upload")) {
            String fileNo = UUID.randomUUID().toString().replace("-", "");
            Files.write(new File(storage, fileNo).toPath(), body);
            JSONObject details = new JSONObject();
            details.put("fileNo", fileNo);
            for (String name : new String[] {"fileName", "container", "imageCode", "transactionNo"}) {
                String value = exchange.getRequestHeaders().getFirst(name);
                if (value != null) {
                    details.put(name, URLDecoder.decode(value, "UTF-8"));
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("msgType", "document.file.upload.response");
            answer.put("status", "success");
            answer.put("details", details.toJSONString());
            reply(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/file/download")) {
            sendFile(exchange, exchange.getRequestHeaders().getFirst("fileNo"));
        } else if (path.equals("/file/order/download")) {
            sendFile(exchange, URLDecoder.decode(String.valueOf(exchange.getRequestHeaders().getFirst("filePath")), "UTF-8"));
        } else if (path.equals("/file/order/query")) {
            String orderNo = JSON.parseObject(new String(body, StandardCharsets.UTF_8)).getString("orderNo");
            JSONArray files = new JSONArray();
            File[] found = inside("orders/" + orderNo).listFiles();
            for (int i = 0; found != null && i < found.length; i++) {
                JSONObject file = new JSONObject();
                file.put("fileName", found[i].getName());
                file.put("filePath", "orders/" + orderNo + "/" + found[i].getName());
                files.add(file);
            }
            JSONObject answer = new JSONObject();
            answer.put("files", files);
            reply(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } else {
            throw new Refused(404, "no such file call");
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = inside(name);
        if (!file.isFile()) {
            throw new Refused(404, "file not found");
        }
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    /**
     * A file of the storage folder; a name that leaves it is refused.
     */
    private File inside(String name) throws IOException {
        File file = new File(storage, String.valueOf(name)).getCanonicalFile();
        if (!file.toPath().startsWith(storage.getCanonicalFile().toPath())) {
            throw new Refused(404, "file not found");
        }
        return file;
    }

    /**
     * The Cbel endpoint: verify the request (decrypted first when encrypted), answer its business JSON.
     */
    private String cbel(String text) throws Exception {
        CbelReqMessageBean request = JSON.parseObject(text, CbelReqMessageBean.class);
        CbelRespMessageBean answer = new CbelRespMessageBean();
        answer.setTxnCode(request.getTxnCode());
        answer.setCnsmrSeqNo(request.getCnsmrSeqNo());
        String merchantKey = settings.getProperty("cbel." + request.getApplicationId() + ".publicKey");
        String bankKey = settings.getProperty("platform.sm2.private");
        boolean encrypted = false;
        String biz = request.getBizContent();
        if (request.getSign() != null) {
            if (biz != null && !biz.startsWith("{") && !biz.startsWith("[")) {
                try {
                    biz = SM2CUtil.decryptBase64(biz, bankKey);
                    encrypted = true;
                } catch (Exception e) {
                    biz = null;
                }
            }
            request.setBizContent(biz);
            if (biz == null || merchantKey == null
                    || !SM2CUtil.verifySignHex(BeanUtil.beanToString(request, "sign"), merchantKey, request.getSign())) {
                answer.setRespCode("401");
                answer.setRespMsg("bad signature");
                return JSON.toJSONString(answer);
            }
        }
        answer.setRespCode("200");
        answer.setRespMsg("success");
        answer.setBizContent(biz);
        if (request.getSign() != null) {
            answer.setSign(SM2CUtil.sign(BeanUtil.beanToString(answer, "sign"), bankKey));
        }
        if (encrypted) {
            answer.setBizContent(SM2CUtil.encryptBase64(biz, merchantKey));
        }
        return JSON.toJSONString(answer);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A request the gateway turns down, with its HTTP status.
     */
    private static class Refused extends RuntimeException {
        private final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
