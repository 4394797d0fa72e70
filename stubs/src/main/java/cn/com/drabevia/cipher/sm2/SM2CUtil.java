// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package cn.com.drabevia.cipher.sm2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/** SM2 signing (SM3withSM2, hex DER) and encryption (C1C3C2, Base64) with hex key texts. */
public final class SM2CUtil {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final String UTF8 = "UTF-8";

    private SM2CUtil() {
    }

    public static String sign(String text, String priKey) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(privateKey(priKey), new SecureRandom()));
        byte[] msg = text.getBytes(StandardCharsets.UTF_8);
        signer.update(msg, 0, msg.length);
        return Hex.toHexString(signer.generateSignature());
    }

    public static boolean verifySignHex(String text, String pubKey, String signHex) throws IOException {
        SM2Signer signer = new SM2Signer();
        signer.init(false, publicKey(pubKey));
        byte[] msg = text.getBytes(StandardCharsets.UTF_8);
        signer.update(msg, 0, msg.length);
        try {
            return signer.verifySignature(Hex.decode(signHex));
        } catch (RuntimeException e) {
            return false; // malformed hex or DER
        }
    }

    public static String encryptBase64(String text, String pubKey)
            throws UnsupportedEncodingException, CryptoException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(pubKey), new SecureRandom()));
        byte[] plain = text.getBytes(UTF8);
        return Base64.toBase64String(engine.processBlock(plain, 0, plain.length));
    }

    public static String decryptBase64(String base64, String priKey)
            throws UnsupportedEncodingException, CryptoException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey(priKey));
        byte[] cipher = Base64.decode(base64);
        return new String(engine.processBlock(cipher, 0, cipher.length), UTF8);
    }

    /** Private key text: hex of the scalar d. */
    private static ECPrivateKeyParameters privateKey(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex.trim(), 16), DOMAIN);
    }

    /** Public key text: hex of the uncompressed point 04|x|y. */
    private static ECPublicKeyParameters publicKey(String hex) {
        return new ECPublicKeyParameters(DOMAIN.getCurve().decodePoint(Hex.decode(hex.trim())), DOMAIN);
    }
}
