/*
 * Pairs two CbelApiClient instances with swapped SM2 keys. The counterpart builds a message with
 * outRespSign, and the merchant side checks it with outReqVerify, once as sent and once with
 * cnsmr_seq_no changed. Both tests run this same exchange, one per ModelEnum.
 */
package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.entity.CbelSdkProperties;
import com.pingan.openbank.api.sdk.entity.SignRequest;
import com.pingan.openbank.api.sdk.enums.ModelEnum;

import java.lang.reflect.Constructor;
import java.util.Properties;

import org.junit.Test;

/**
 * A counterpart's message made by outRespSign passes outReqVerify on the other side (keys swapped).
 */
public class CbelApiClientSignTest {

    private static final String BIZ = "{\"amount\":\"10.00\",\"name\":\"张三\"}";

    /**
     * getInstance keeps one client per JVM; each side of the exchange needs its own.
     */
    private static CbelApiClient side(String privateKey, String publicKey, ModelEnum model) throws Exception {
        // The base URL is a closed loopback port; only signing and verifying run, so it is never
        // contacted.
        CbelSdkProperties properties = new CbelSdkProperties.Builder(privateKey, publicKey, "app-1", "http://127.0.0.1:1")
                .model(model.getCode()).build();
        Constructor<CbelApiClient> constructor = CbelApiClient.class.getDeclaredConstructor(CbelSdkProperties.class);
        constructor.setAccessible(true);
        return constructor.newInstance(properties);
    }

    private static void exchange(ModelEnum model) throws Exception {
        Properties keys = FileUtil.getProperties("keys.properties");
        // The counterpart holds the platform private key and the merchant public key; the merchant
        // side holds the reverse.
        CbelApiClient counterpart = side(keys.getProperty("platform.sm2.private"), keys.getProperty("merchant.sm2.public"), model);
        CbelApiClient merchant = side(keys.getProperty("merchant.sm2.private"), keys.getProperty("platform.sm2.public"), model);

        SignRequest answer = new SignRequest();
        answer.setBizData(BIZ);
        answer.setCnsmrSeqNo("2026121700000000000001");
        String message = counterpart.outRespSign(answer);
        // biz_content equals BIZ only in the sign model; in the sign-and-encrypt model it must
        // differ, so the data is not sent as plain text.
        assertEquals(model == ModelEnum.CBEL_MODEL_SIGN, JSON.parseObject(message).getString("biz_content").equals(BIZ));

        SignRequest request = new SignRequest();
        // The whole message from outRespSign, not BIZ, is what gets verified.
        request.setBizData(message);
        assertTrue(merchant.outReqVerify(request));

        JSONObject changed = JSON.parseObject(message);
        // Changing only the sequence number must make verification return false rather than throw,
        // so cnsmr_seq_no is covered by the signature.
        changed.put("cnsmr_seq_no", "2026121700000000000002");
        request.setBizData(changed.toJSONString());
        assertFalse(merchant.outReqVerify(request));
    }

    @Test
    public void signModel() throws Exception {
        exchange(ModelEnum.CBEL_MODEL_SIGN);
    }

    @Test
    public void signAndEncryptModel() throws Exception {
        exchange(ModelEnum.CBEL_MODEL_SIGN_AND_ENCRYPT);
    }
}
