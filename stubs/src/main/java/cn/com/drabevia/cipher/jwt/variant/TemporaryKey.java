// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package cn.com.drabevia.cipher.jwt.variant;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.util.encoders.Hex;

import cn.com.drabevia.cipher.sm2.SM2CUtil;

/**
 * A 16-byte SM4 key together with its SM2-wrapped form (Base64 SM2 ciphertext of the key's hex),
 * so the other side can unwrap it and answer with the same key.
 */
public class TemporaryKey {

    private static final int KEY_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] key;
    private final String wrappedKey;

    public TemporaryKey(String publicKey) throws UnsupportedEncodingException, CryptoException {
        this.key = new byte[KEY_LENGTH];
        RANDOM.nextBytes(this.key);
        this.wrappedKey = SM2CUtil.encryptBase64(Hex.toHexString(this.key), publicKey);
    }

    public TemporaryKey(byte[] key, String wrappedKey) {
        this.key = key.clone();
        this.wrappedKey = wrappedKey;
    }

    public static TemporaryKey unwrap(String wrappedKey, String privateKey)
            throws UnsupportedEncodingException, CryptoException {
        byte[] key = Hex.decode(SM2CUtil.decryptBase64(wrappedKey, privateKey));
        return new TemporaryKey(key, wrappedKey);
    }

    public byte[] getKey() {
        return key.clone();
    }

    public String getWrappedKey() {
        return wrappedKey;
    }
}
