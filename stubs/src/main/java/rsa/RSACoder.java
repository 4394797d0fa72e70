// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package rsa;

import java.nio.charset.StandardCharsets;

import cn.com.drabevia.cipher.rsa.RsaUtil;

/** SHA256withRSA signatures over UTF-8 bytes, Base64 without line breaks; delegates to RsaUtil. */
public final class RSACoder {

    private RSACoder() {
    }

    public static String sign(byte[] data, String priKey) throws Exception {
        return RsaUtil.sign(new String(data, StandardCharsets.UTF_8), priKey);
    }

    public static boolean verify(byte[] data, String pubKey, String sign) throws Exception {
        return RsaUtil.verify(new String(data, StandardCharsets.UTF_8), pubKey, sign);
    }
}
