/*
 * Checks ApiClient signing and verifying under three sign methods. load builds one config per
 * method through getInstance and keeps only the SM2 client. The tests then pass RSA and CA
 * requests to that same client, so they rely on outRespSign and outReqVerify choosing the config
 * by the request's appId. Each test signs, expects outReqVerify to accept the same text, and
 * expects changed text to be refused with SDK_API_SIGN_FAIL. load must run first, because every
 * test reads the static client and keys.
 */
package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.drabevia.cipher.jwt.JWT;

import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.entity.SignRequest;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * outRespSign / outReqVerify of ApiClient, each sign method loaded through getInstance(Properties).
 */
public class ApiClientSignTest {

    /**
     * Keys out of order plus a nested object, so sorted and unsorted signing see different text;
     * tests derive altered data from it with single-value replace calls.
     */
    private static final String BIZ = "{\"b\":\"2\",\"a\":\"1\",\"c\":{\"d\":\"x\"}}";
    private static Properties keys;
    private static ApiClient client;
    private static String pfxPath;

    @BeforeClass
    public static void load() throws Exception {
        keys = FileUtil.getProperties("keys.properties");
        // The PKCS12 path is kept because both the CA config and the CA test, which opens the
        // store itself, need it.
        pfxPath = new File(ApiClientSignTest.class.getResource("/merchant.p12").toURI()).getPath();
        // publicKey pairs with appPrivateKey, so the client can verify what it signs
        client = ApiClient.getInstance(config("sm2-app", "SM2", keys.getProperty("merchant.sm2.private"), keys.getProperty("merchant.sm2.public")));
        // The return value is dropped: the tests reach this config only through the SM2 client, by
        // passing appId rsa-app.
        ApiClient.getInstance(config("rsa-app", "RSA", keys.getProperty("merchant.rsa.private"), keys.getProperty("merchant.rsa.public")));
        // No appPrivateKey here: this config signs with the pfx set below, and its publicKey is
        // the platform's SM2 key, so it verifies platform signatures rather than its own.
        Properties ca = config("ca-app", "CA", null, keys.getProperty("platform.sm2.public"));
        ca.setProperty("pfxPath", pfxPath);
        ca.setProperty("pfxPwd", "123456");
        ApiClient.getInstance(ca);
    }

    /**
     * A null privateKey leaves appPrivateKey unset, which both the CA config and
     * configWithoutAppPrivateKeyIsRefused depend on.
     */
    static Properties config(String appId, String signMethod, String privateKey, String publicKey) {
        Properties properties = new Properties();
        properties.setProperty("appId", appId);
        properties.setProperty("signMethod", signMethod);
        if (privateKey != null) {
            properties.setProperty("appPrivateKey", privateKey);
        }
        properties.setProperty("publicKey", publicKey);
        // a closed loopback port: no gateway is needed here
        properties.setProperty("baseUrl", "http://127.0.0.1:1");
        properties.setProperty("appSecret", "secret");
        properties.setProperty("tokenRetryTime", "1");
        return properties;
    }

    private static SignRequest request(String appId, String bizData, boolean sortable, String sign) {
        SignRequest request = new SignRequest();
        request.setAppId(appId);
        request.setBizData(bizData);
        request.setSortable(sortable);
        request.setSign(sign);
        return request;
    }

    /**
     * Refusal must be an OpenBankSdkRunTimeException carrying SDK_API_SIGN_FAIL; if outReqVerify
     * returns at all, true or false, fail ends the test.
     */
    private static void assertRefused(SignRequest request) {
        try {
            client.outReqVerify(request);
            fail("verified");
        } catch (OpenBankSdkRunTimeException e) {
            assertEquals(ExceptionEnum.SDK_API_SIGN_FAIL.getCode(), e.getCode());
        }
    }

    @Test
    public void sm2SignatureVerifiesAndChangedDataIsRefused() {
        String sign = client.outRespSign(request("sm2-app", BIZ, false, null));
        assertTrue(client.outReqVerify(request("sm2-app", BIZ, false, sign)));
        // Only a's value changes, from 1 to 9, with the key order kept, so the content alone
        // differs.
        assertRefused(request("sm2-app", BIZ.replace("\"1\"", "\"9\""), false, sign));
        // unsorted: the same fields in another order are other text
        assertRefused(request("sm2-app", "{\"a\":\"1\",\"b\":\"2\",\"c\":{\"d\":\"x\"}}", false, sign));
    }

    @Test
    public void sm2SortedSignatureCoversFieldsInAnyOrder() {
        String sign = client.outRespSign(request("sm2-app", BIZ, true, null));
        // Sorted mode: the same fields reordered, nested object first, still verify against the
        // signature made over BIZ.
        assertTrue(client.outReqVerify(request("sm2-app", "{\"c\":{\"d\":\"x\"},\"a\":\"1\",\"b\":\"2\"}", true, sign)));
        // Changing the nested d from x to y must break the sorted signature, so nested values are
        // part of the signed text.
        assertRefused(request("sm2-app", BIZ.replace("\"x\"", "\"y\""), true, sign));
    }

    @Test
    public void rsaSignatureVerifiesAndChangedDataIsRefused() {
        String sign = client.outRespSign(request("rsa-app", BIZ, false, null));
        assertTrue(client.outReqVerify(request("rsa-app", BIZ, false, sign)));
        assertRefused(request("rsa-app", BIZ.replace("\"2\"", "\"3\""), false, sign));
        // no text field to sign: nothing checks the signature, so it is not accepted
        assertRefused(request("rsa-app", "{\"amount\":100}", false, sign));
    }

    @Test
    public void caSignsWithThePfxAndVerifiesThePlatformSm2Signature() throws Exception {
        // CA signing goes through the pfx, so the result is Base64 SHA256withRSA over the raw BIZ
        // bytes, checked here against the certificate under alias merchant.
        String sign = client.outRespSign(request("ca-app", BIZ, false, null));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(pfxPath), "123456".toCharArray());
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(store.getCertificate("merchant"));
        verifier.update(BIZ.getBytes());
        assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));

        // A JWS made with the platform's SM2 private key, which the CA config checks with
        // platform.sm2.public.
        String platformSign = JWT.signJWS("platform", keys.getProperty("platform.sm2.private"), BIZ);
        assertTrue(client.outReqVerify(request("ca-app", BIZ, false, platformSign)));
        assertRefused(request("ca-app", BIZ.replace("\"1\"", "\"0\""), false, platformSign));
    }

    @Test
    public void configWithoutAppPrivateKeyIsRefused() {
        try {
            // Same as the sm2-app config but with appPrivateKey missing; getInstance must refuse
            // it with CONFIG_PARAM_ERROR and name the key in the message.
            ApiClient.getInstance(config("no-key-app", "SM2", null, keys.getProperty("merchant.sm2.public")));
            fail("loaded");
        } catch (OpenBankSdkRunTimeException e) {
            assertEquals(ExceptionEnum.CONFIG_PARAM_ERROR.getCode(), e.getCode());
            assertTrue(e.getMessage().contains("appPrivateKey"));
        }
    }
}
