// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package cn.com.drabevia.cipher.jwt.variant;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.alibaba.fastjson.JSON;

/**
 * SM4 envelope in compact form:
 * b64u(header) . b64u(wrapped key) . b64u(12-byte iv) . b64u(SM4/GCM ciphertext with tag).
 */
public final class VariantJwe {

    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String TRANSFORMATION = "SM4/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private VariantJwe() {
    }

    public static String encrypt(String kid, TemporaryKey key, String plain) throws Exception {
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("alg", "SM2");
        header.put("enc", "SM4");
        header.put("kid", kid);
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return b64u(JSON.toJSONString(header).getBytes(StandardCharsets.UTF_8))
                + "." + b64u(key.getWrappedKey().getBytes(StandardCharsets.UTF_8))
                + "." + b64u(iv)
                + "." + b64u(cipherText);
    }

    public static String decrypt(String jwe, TemporaryKey key) throws Exception {
        String[] parts = split(jwe);
        byte[] iv = b64uDecode(parts[2]);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(b64uDecode(parts[3]));
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static TemporaryKey keyOf(String jwe, String privateKey) throws Exception {
        String wrapped = new String(b64uDecode(split(jwe)[1]), StandardCharsets.UTF_8);
        return TemporaryKey.unwrap(wrapped, privateKey);
    }

    public static String encryptJweUseKeyStore(String kid, String publicKey, String plain) throws Exception {
        return encrypt(kid, new TemporaryKey(publicKey), plain);
    }

    public static String decryptJwe(String jwe, String privateKey) throws Exception {
        return decrypt(jwe, keyOf(jwe, privateKey));
    }

    private static Cipher cipher(int mode, TemporaryKey key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION, BC);
        cipher.init(mode, new SecretKeySpec(key.getKey(), "SM4"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }

    private static String[] split(String jwe) {
        String[] parts = jwe == null ? new String[0] : jwe.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("not a compact SM4 JWE");
        }
        return parts;
    }

    private static String b64u(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] b64uDecode(String segment) {
        return Base64.getUrlDecoder().decode(segment);
    }
}
