/*
 * Checks ApiClient.invoke against a gateway, with six application configurations loaded at once as
 * a Set of paths, one for each sign and encrypt method plus a plain one and a misconfigured one.
 * Each successful case sends the same Payment body to one interface and expects the gateway to
 * echo its fields back. The refusals cover an application the gateway rejects and a call that
 * names no application while several are loaded.
 */
package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.common.http.HttpResult;
import com.pingan.openbank.api.sdk.entity.SdkRequest;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.GatewayStandIn;

/**
 * invoke against the stand-in gateway, one app per sign and encrypt method, loaded as a Set of paths.
 */
public class ApiClientInvokeTest {

    @ClassRule
    public static TemporaryFolder storage = new TemporaryFolder();
    private static GatewayStandIn gateway;
    private static ApiClient client;

    /**
     * Payment is public static with getters and setters, so fastjson can serialize it into the
     * request and create it from the answer.
     */
    public static class Payment {
        private String orderNo;
        private String amount;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        gateway = Gateways.start(storage.getRoot());
        // The paths are passed as a Set, so their order carries no meaning; each call selects its
        // configuration through appId.
        client = ApiClient.getInstance(new HashSet<String>(Arrays.asList("config/sm2.properties", "config/jwe.properties",
                "config/rsa.properties", "config/ca.properties", "config/plain.properties", "config/wrong-secret.properties")));
    }

    @AfterClass
    public static void stop() {
        gateway.stop();
    }

    /**
     * Each call builds a new request with the same body, so the echoed values can be compared to
     * fixed strings.
     */
    private static SdkRequest request(String appId, Class<?> targetClass) {
        Payment payment = new Payment();
        payment.setOrderNo("O-1001");
        payment.setAmount("12.50");
        SdkRequest request = new SdkRequest();
        request.setAppId(appId);
        request.setInterfaceName("/api/payment/query");
        request.setBody(payment);
        request.setTargetClass(targetClass);
        return request;
    }

    private static void assertEchoed(String appId) {
        // The result type is inferred from the assignment; Payment.class as targetClass makes
        // invoke return a parsed Payment.
        Payment answer = client.invoke(request(appId, Payment.class));
        assertEquals("O-1001", answer.getOrderNo());
        assertEquals("12.50", answer.getAmount());
    }

    @Test
    public void sm2WithSm4ParsesTheAnswerOrReturnsTheRawResult() {
        assertEchoed("sm2-app");
        // With a null targetClass, the same call returns the raw HttpResult, whose data is the
        // answer JSON text.
        HttpResult result = client.invoke(request("sm2-app", null));
        assertEquals("O-1001", JSON.parseObject(result.getData()).getString("orderNo"));
    }

    @Test
    public void sm2WithJwe() {
        assertEchoed("jwe-app");
    }

    @Test
    public void rsa() {
        assertEchoed("rsa-app");
    }

    @Test
    public void ca() {
        assertEchoed("ca-app");
    }

    @Test
    public void withoutEncryption() {
        assertEchoed("plain-app");
    }

    @Test
    public void anAppWithoutTokenIsRefused() {
        try {
            // The rejection arrives as a checked OpenBankSdkException with SERVER_POST_ERROR,
            // meaning the gateway refused the call rather than the client refusing it locally.
            client.invoke(request("wrong-app", Payment.class));
            fail("answered");
        } catch (OpenBankSdkException e) {
            assertEquals(ExceptionEnum.SERVER_POST_ERROR.getCode(), e.getCode());
        }
    }

    @Test
    public void aCallNamingNoAppIsRefusedWhenSeveralAreLoaded() {
        try {
            // With no appId and six applications loaded, the client cannot choose one and throws
            // the runtime exception with CONFIG_EXIST_MANY_ERROR before sending anything.
            client.invoke(request(null, Payment.class));
            fail("answered");
        } catch (OpenBankSdkRunTimeException e) {
            assertEquals(ExceptionEnum.CONFIG_EXIST_MANY_ERROR.getCode(), e.getCode());
        }
    }
}
