// Stand-in for an outside library that no package registry serves;
// the real cryptography is done with BouncyCastle and the JDK.
package cn.com.drabevia.cipher.jwt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.util.encoders.Hex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import cn.com.drabevia.cipher.sm2.SM2CUtil;

/** Compact JWS (detached payload), JWE and JWT with SM2; segments are base64url without padding. */
public final class JWT {

    private static final String ALG = "SM2";

    private JWT() {
    }

    public static String signJWS(String kid, String priKey, String data) throws IOException {
        String header = header(kid, null);
        return header + ".." + signature(header + "." + b64u(data), priKey);
    }

    public static boolean checkJWS(String jws, String pubKey, String data) throws IOException {
        String[] parts = split(jws, 3);
        if (parts == null || parts[0].isEmpty() || !parts[1].isEmpty() || parts[2].isEmpty()) {
            return false;
        }
        return verify(parts[0] + "." + b64u(data), pubKey, parts[2]);
    }

    public static String signJWE(String kid, String pubKey, String plain) throws Exception {
        byte[] cipher = Base64.getDecoder().decode(SM2CUtil.encryptBase64(plain, pubKey));
        return header(kid, ALG) + "..." + b64u(cipher) + ".";
    }

    public static String decryptJWE(String jwe, String priKey) throws Exception {
        String[] parts = split(jwe, 5);
        if (parts == null || parts[3].isEmpty()) {
            throw new IllegalArgumentException("not a compact SM2 JWE");
        }
        byte[] cipher = b64uDecode(parts[3]);
        return SM2CUtil.decryptBase64(Base64.getEncoder().encodeToString(cipher), priKey);
    }

    public static String signJWT(String kid, String priKey, Map<String, Object> claims) throws IOException {
        String input = header(kid, null) + "." + b64u(JSON.toJSONString(claims));
        return input + "." + signature(input, priKey);
    }

    public static Map<String, Object> checkJWT(String jwt, String pubKey) {
        String[] parts = split(jwt, 3);
        if (parts == null || parts[0].isEmpty() || parts[1].isEmpty() || parts[2].isEmpty()) {
            throw new IllegalArgumentException("not a compact JWT");
        }
        boolean valid;
        try {
            valid = verify(parts[0] + "." + parts[1], pubKey, parts[2]);
        } catch (IOException e) {
            throw new IllegalArgumentException("JWT signature could not be checked", e);
        }
        if (!valid) {
            throw new IllegalArgumentException("JWT signature is not valid");
        }
        JSONObject claims;
        try {
            claims = JSON.parseObject(new String(b64uDecode(parts[1]), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("JWT claims are not a JSON object", e);
        }
        if (claims == null) {
            throw new IllegalArgumentException("JWT claims are empty");
        }
        return claims;
    }

    /** base64url of the header JSON {"alg":"SM2"[,"enc":enc],"kid":kid}. */
    private static String header(String kid, String enc) {
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("alg", ALG);
        if (enc != null) {
            header.put("enc", enc);
        }
        header.put("kid", kid);
        return b64u(JSON.toJSONString(header));
    }

    /** SM2 signature over the signing input, as a base64url segment of the DER bytes. */
    private static String signature(String input, String priKey) throws IOException {
        try {
            return b64u(Hex.decode(SM2CUtil.sign(input, priKey)));
        } catch (CryptoException e) {
            throw new IOException("SM2 signing failed", e);
        }
    }

    private static boolean verify(String input, String pubKey, String signatureSegment) throws IOException {
        byte[] sig;
        try {
            sig = b64uDecode(signatureSegment);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return SM2CUtil.verifySignHex(input, pubKey, Hex.toHexString(sig));
    }

    /** Splits a compact token into exactly n segments (empty ones kept), or null. */
    private static String[] split(String token, int n) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.", -1);
        return parts.length == n ? parts : null;
    }

    private static String b64u(String text) {
        return b64u(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64u(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] b64uDecode(String segment) {
        return Base64.getUrlDecoder().decode(segment);
    }
}
