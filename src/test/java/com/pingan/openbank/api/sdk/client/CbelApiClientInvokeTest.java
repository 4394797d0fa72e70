/*
 * Runs CbelApiClient.invoke end to end against a GatewayStandIn that start launches once for the
 * class, with its files in a temporary folder. Local HttpServer instances play a gateway that
 * fails or answers with forged data. Clients are made through the private constructor by
 * reflection, because getInstance keeps only the first one per JVM; plainModel alone uses
 * getInstance. Failures are read through refusal, which returns the cause of the RuntimeException
 * that invoke throws. Assertions therefore look at the wrapped OpenBankSdkException,
 * IllegalArgumentException or message.
 */
package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.drabevia.cipher.sm2.SM2CUtil;

import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.common.util.BeanUtil;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.entity.CbelRespMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelSdkProperties;
import com.pingan.openbank.api.sdk.entity.ClientBean;
import com.pingan.openbank.api.sdk.entity.SdkRequest;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.GatewayStandIn;

/**
 * CbelApiClient.invoke against the stand-in gateway's Cbel endpoint.
 */
public class CbelApiClientInvokeTest {

    /**
     * ClassRule, so the folder exists for as long as the gateway started in start and is removed
     * after stop.
     */
    @ClassRule
    public static TemporaryFolder storage = new TemporaryFolder();
    private static GatewayStandIn gateway;
    /**
     * Non-ASCII text checks that the body survives encoding, signing and encryption unchanged.
     */
    private static final Map<String, String> BODY = Collections.singletonMap("name", "张三");

    @BeforeClass
    public static void start() throws Exception {
        gateway = Gateways.start(storage.getRoot());
    }

    @AfterClass
    public static void stop() {
        gateway.stop();
    }

    /**
     * A client as getInstance builds it from a config path or properties; getInstance keeps only the first per JVM.
     */
    private static CbelApiClient client(Object config) throws Exception {
        // The constructor is looked up by config's runtime class: a String config path or a
        // CbelSdkProperties, matching the two tests' uses.
        Constructor<CbelApiClient> constructor = CbelApiClient.class.getDeclaredConstructor(config.getClass());
        constructor.setAccessible(true);
        return constructor.newInstance(config);
    }

    private static SdkRequest request(String txnCode, Object body, Class<?> targetClass) {
        SdkRequest request = new SdkRequest();
        request.setInterfaceName(txnCode);
        request.setBody(body);
        request.setTargetClass(targetClass);
        return request;
    }

    /**
     * Returns the cause, not the RuntimeException itself, and null when it has none; if invoke
     * returns normally, the AssertionError ends the test.
     */
    private static Throwable refusal(CbelApiClient client, SdkRequest request) {
        try {
            client.invoke(request);
        } catch (RuntimeException e) {
            return e.getCause();
        }
        throw new AssertionError("answered");
    }

    private static void assertEchoed(CbelApiClient client) {
        // With targetClass Map the answer is parsed into a map; with null on the next line invoke
        // returns raw JSON, which must equal the body as fastjson writes it.
        Map<String, String> answer = client.invoke(request("PAY01", BODY, Map.class));
        assertEquals("张三", answer.get("name"));
        assertEquals(JSON.toJSONString(BODY), client.invoke(request("PAY01", BODY, null)));
    }

    @Test
    public void plainModel() throws Exception {
        assertEchoed(CbelApiClient.getInstance("config/cbel-none.properties"));
    }

    @Test
    public void signModel() throws Exception {
        assertEchoed(client("config/cbel-sign.properties"));
    }

    @Test
    public void signAndEncryptModel() throws Exception {
        assertEchoed(client("config/cbel-encrypt.properties"));
    }

    @Test
    public void listedTxnCodesGoOutPlainAndUnsigned() throws Exception {
        // this config's key is not the one the gateway knows: a signed call gets resp_code 401
        CbelApiClient client = client("config/cbel-txn-codes.properties");
        // PLAIN02 is echoed even though the gateway does not know this key, so it went out
        // unsigned; PAY01 below is signed and refused.
        assertEquals(JSON.toJSONString(BODY), client.invoke(request("PLAIN02", BODY, null)));
        Throwable refused = refusal(client, request("PAY01", BODY, null));
        // The gateway's resp_code is the message prefix, as in 401-...
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("401-"));
    }

    @Test
    public void maskedLogsTakeArraysOfTextAndAnswersWithoutBizContent() throws Exception {
        Properties keys = FileUtil.getProperties("keys.properties");
        Map<String, Object> body = new HashMap<>();
        body.put("name", "张三");
        // A list mixing text and a number checks that masking copes with arrays that hold non-text
        // items.
        body.put("tags", Arrays.asList("a", 1));
        // Masking is asked for PAY01's name field on request and response; the returned body must
        // still equal what was sent.
        CbelApiClient plain = client(new CbelSdkProperties.Builder(keys.getProperty("merchant.sm2.private"), keys.getProperty("platform.sm2.public"),
                "app-1", "http://127.0.0.1:18640/cbel").model("-1").reqAnonymizeField("PAY01:name").respAnonymizeField("PAY01:name").build());
        assertEquals(JSON.toJSONString(body), plain.invoke(request("PAY01", body, null)));
        // a key the gateway does not know: its 401 answer has no biz_content
        CbelApiClient unknown = client(new CbelSdkProperties.Builder(FileUtil.getProperties("config/cbel-txn-codes.properties").getProperty("cbel.sdk.secure.privateKey"),
                keys.getProperty("platform.sm2.public"), "app-1", "http://127.0.0.1:18640/cbel").model("1").respAnonymizeField("PAY01:name").build());
        Throwable refused = refusal(unknown, request("PAY01", BODY, null));
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("401-"));
    }

    @Test
    public void anErrorStatusWithoutBodyIsReportedWithItsCode() throws Exception {
        // Port 0 takes a free port; the handler answers 500 with length -1, which sends no body at
        // all.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            Properties keys = FileUtil.getProperties("keys.properties");
            CbelApiClient client = client(new CbelSdkProperties.Builder(keys.getProperty("merchant.sm2.private"),
                    keys.getProperty("platform.sm2.public"), "app-1", "http://127.0.0.1:" + failing.getAddress().getPort() + "/cbel").model("-1").build());
            Throwable refused = refusal(client, request("PAY01", BODY, null));
            // Even with no body to parse, the message must end with the status code 500.
            assertTrue(String.valueOf(refused), refused.getMessage().endsWith("500"));
        } finally {
            // stop(0) closes at once, freeing the port even when an assertion above fails.
            failing.stop(0);
        }
    }

    @Test
    public void aNullBodyIsRefused() throws Exception {
        Throwable refused = refusal(client("config/cbel-sign.properties"), request("PAY01", null, null));
        // The cause must be an OpenBankSdkException coded BIZ_CONTENT_PARAM_NOT_FOUND.
        assertEquals(ExceptionEnum.BIZ_CONTENT_PARAM_NOT_FOUND.getCode(), ((OpenBankSdkException) refused).getCode());
    }

    @Test
    public void aRequestLargerThanTheMessageSizeIsNotSent() throws Exception {
        Properties keys = FileUtil.getProperties("keys.properties");
        ClientBean clientBean = new ClientBean();
        // A 1024 limit against the 2048-character body built below.
        clientBean.setMessageSize(1024);
        // a closed port: the size check comes first
        CbelApiClient client = client(new CbelSdkProperties.Builder(keys.getProperty("merchant.sm2.private"),
                keys.getProperty("platform.sm2.public"), "app-1", "http://127.0.0.1:1/cbel").model("-1").clientBean(clientBean).build());
        // new char[2048] holds only '\0', and replace turns it into 2048 x characters; the refusal
        // comes before any connection to port 1.
        assertTrue(refusal(client, request("PAY01", new String(new char[2048]).replace('\0', 'x'), null)) instanceof IllegalArgumentException);
    }

    @Test
    public void aForgedAnswerIsRefusedInTheEncryptModel() throws Exception {
        final Properties keys = FileUtil.getProperties("keys.properties");
        HttpServer forger = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forger.createContext("/", exchange -> {
            // The answer is signed over biz_content amount 1, then biz_content is replaced with
            // amount 1000 encrypted to the merchant key, so it decrypts but no longer matches the
            // signature.
            CbelRespMessageBean answer = new CbelRespMessageBean();
            answer.setRespCode("200");
            answer.setBizContent("{\"amount\":\"1\"}");
            try {
                answer.setSign(SM2CUtil.sign(BeanUtil.beanToString(answer, "sign"), keys.getProperty("platform.sm2.private")));
                answer.setBizContent(SM2CUtil.encryptBase64("{\"amount\":\"1000\"}", keys.getProperty("merchant.sm2.public")));
            } catch (Exception e) {
                // The HttpServer handler cannot throw checked exceptions, so the signing and
                // encrypting failures are wrapped.
                throw new IllegalStateException(e);
            }
            byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        forger.start();
        try {
            // Model is left at the builder's default.
            CbelApiClient client = client(new CbelSdkProperties.Builder(keys.getProperty("merchant.sm2.private"),
                    keys.getProperty("platform.sm2.public"), "app-1", "http://127.0.0.1:" + forger.getAddress().getPort() + "/cbel").build());
            Throwable refused = refusal(client, request("PAY01", BODY, null));
            // The swapped content must fail the signature check, coded SERCURITY_CHECK_ERROR.
            assertEquals(ExceptionEnum.SERCURITY_CHECK_ERROR.getCode(), ((OpenBankSdkException) refused).getCode());
        } finally {
            forger.stop(0);
        }
    }
}
