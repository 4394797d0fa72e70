/*
 * Exercises small public helpers one at a time: CA signing through a pfx sign tool, SM4 JWE round
 * trips, sequence numbers, snowflake ids, sorted sign text, logging of failed encryptions, and
 * ExceptionUtil's cause check. The tests share no state except System.err, which
 * failedEncryptionsLogNoPlaintext swaps out and restores in a finally block.
 */
package com.pingan.openbank.api.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.drabevia.cipher.jwt.variant.TemporaryKey;

import com.pingan.b2bic.Sign.SignFactory;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.common.util.IdUtil;
import com.pingan.openbank.api.sdk.common.util.SeqNoUtil;
import com.pingan.openbank.api.sdk.common.util.SignSortUtils;
import com.pingan.openbank.api.sdk.common.util.Snowflake;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.SignatureData;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.ExceptionUtil;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.service.impl.CASignatureService;
import com.pingan.openbank.api.sdk.service.impl.SM2SignatureService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class PublicHelpersTest {

    @Test
    public void caSignatureVerifiesWithThePfxCertificate() throws Exception {
        String pfxPath = new File(getClass().getResource("/merchant.p12").toURI()).getPath();
        // An RSA_SOFT sign tool loaded from the pfx; its Base64 output is checked as SHA256withRSA
        // against the certificate under alias merchant.
        String sign = SdkCASignature.sign("text to sign", new SignFactory().createSignTool("RSA_SOFT", null, pfxPath, "123456"));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(pfxPath), "123456".toCharArray());
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(store.getCertificate("merchant"));
        verifier.update("text to sign".getBytes());
        assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
    }

    @Test
    public void sm4RoundTripNeedsTheSameTemporaryKey() throws Exception {
        String publicKey = FileUtil.getProperties("keys.properties").getProperty("platform.sm2.public");
        // Two TemporaryKeys built from the same public key are different keys: decrypting with a
        // new one must fail with SERCURITY_JWE_DE_ERROR.
        TemporaryKey key = new TemporaryKey(publicKey);
        String jwe = SdkCASignature.encryptDataWithSM4("app-1", key, "明文 text");
        assertEquals("明文 text", SdkCASignature.decryptDataWithSM4(jwe, key));
        try {
            SdkCASignature.decryptDataWithSM4(jwe, new TemporaryKey(publicKey));
            fail("decrypted with another key");
        } catch (OpenBankSdkException e) {
            assertEquals(ExceptionEnum.SERCURITY_JWE_DE_ERROR.getCode(), e.getCode());
        }
    }

    @Test
    public void seqNoNeedsASixCharacterUserCode() {
        // A six-character user code becomes the prefix of the number; five characters are refused
        // with USER_CODE_ERROR.
        assertTrue(SeqNoUtil.getSeqNo("U00001").startsWith("U00001"));
        try {
            SeqNoUtil.getSeqNo("U0001");
            fail("accepted");
        } catch (OpenBankSdkException e) {
            assertEquals(ExceptionEnum.USER_CODE_ERROR.getCode(), e.getCode());
        }
    }

    @Test
    public void snowflakeIdsAreDistinctAndIncreasing() {
        Snowflake snowflake = IdUtil.createSnowflake();
        long last = -1;
        // Each of 10000 ids in a row must be strictly greater than the last, which also makes them
        // all distinct.
        for (int i = 0; i < 10000; i++) {
            long id = snowflake.nextId();
            assertTrue(id > last);
            last = id;
        }
    }

    @Test
    public void signPlainTextSortsStringLeavesWithNestedKeysJoined() {
        // Worked example: c=2 is kept, n is dropped as a number, and a.b=x becomes key ab; sorted
        // by key this gives ab=x&c=2.
        assertEquals("ab=x&c=2", SignSortUtils.getSignPlainText("{\"c\":\"2\",\"n\":1,\"a\":{\"b\":\"x\"}}"));
        // array elements that are neither text nor objects are left out, at any depth
        assertEquals("c=2", SignSortUtils.getSignPlainText("{\"c\":\"2\",\"l\":[1,true,null],\"a\":{\"m\":[2,null]}}"));
    }

    @Test
    public void failedEncryptionsLogNoPlaintext() {
        OpenBankConfig config = new OpenBankConfig();
        config.setAppId("app-1");
        // An unparseable public key makes each encryption below fail.
        config.setPublicKey("not a key");
        SignatureData data = new SignatureData();
        data.setOpenBankConfig(config);
        data.setData("plain secret");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to a buffer, with autoflush so every logged line is there to check.
        System.setErr(new PrintStream(log, true));
        try {
            // Four paths: SM4 with a null key, CA encrypt, SM2 encrypt, and SM2 encrypt after
            // setting encryptMethod JWE on the shared config, run last so the others see it unset;
            // each must fail with SERCURITY_JWE_EN_ERROR.
            for (Runnable encryption : new Runnable[] {() -> SdkCASignature.encryptDataWithSM4("app-1", null, "plain secret"),
                    () -> new CASignatureService().encrypt(data), () -> new SM2SignatureService().encrypt(data),
                    () -> { config.setEncryptMethod("JWE"); new SM2SignatureService().encrypt(data); }}) {
                try {
                    encryption.run();
                    fail("encrypted");
                } catch (OpenBankSdkException e) {
                    assertEquals(ExceptionEnum.SERCURITY_JWE_EN_ERROR.getCode(), e.getCode());
                }
            }
        } finally {
            System.setErr(err);
        }
        // Both failure messages must be logged, and the plaintext must appear nowhere in the log.
        assertTrue(log.toString().contains("encryptJweUseKeyStore fail") && log.toString().contains("signJWE fail"));
        assertFalse(log.toString().contains("plain secret"));
    }

    @Test
    public void isCausedByWalksTheCauseChainOnly() {
        Exception e = new RuntimeException(new IllegalStateException(new IOException("disk")));
        assertTrue(ExceptionUtil.isCausedBy(e, IOException.class));
        // The exception itself does not count; only its causes are checked.
        assertFalse(ExceptionUtil.isCausedBy(new IOException("top"), IOException.class));
    }
}
