// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package cn.com.drabevia.cipher.rsa;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA helpers on Base64 key texts (PKCS#8 private, X.509 public): SHA256withRSA signatures and
 * RSA/ECB/PKCS1Padding encryption.
 */
public final class RsaUtil {

    private static final String SIGN_ALG = "SHA256withRSA";
    private static final String CIPHER_ALG = "RSA/ECB/PKCS1Padding";
    private static final String UTF8 = "UTF-8";

    private RsaUtil() {
    }

    public static String sign(String text, String priKey) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALG);
        signature.initSign(privateKey(priKey));
        signature.update(text.getBytes(UTF8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static boolean verify(String text, String pubKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALG);
        signature.initVerify(publicKey(pubKey));
        signature.update(text.getBytes(UTF8));
        return signature.verify(Base64.getMimeDecoder().decode(sign));
    }

    public static String encryptBase64(String plain, String pubKey)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(CIPHER_ALG);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(pubKey));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(UTF8)));
    }

    public static String decryptBase64(String base64, String priKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALG);
        cipher.init(Cipher.DECRYPT_MODE, privateKey(priKey));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), UTF8);
    }

    private static PrivateKey privateKey(String base64)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] der = Base64.getMimeDecoder().decode(base64);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    private static PublicKey publicKey(String base64)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] der = Base64.getMimeDecoder().decode(base64);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
