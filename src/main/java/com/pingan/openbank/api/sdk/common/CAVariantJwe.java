/*
 * Thin wrappers over VariantJwe. They encrypt a text under a key id with a per-request
 * TemporaryKey, and decrypt a JWE with that same key instance.
 */
package com.pingan.openbank.api.sdk.common;

import cn.com.drabevia.cipher.jwt.variant.TemporaryKey;
import cn.com.drabevia.cipher.jwt.variant.VariantJwe;

/**
 * CA模式SM4加解密：使用请求时生成的临时密钥，应答以同一密钥解密
 */
public class CAVariantJwe {

    public static String encryptJweUseKeyStore(String kid, TemporaryKey sm4Key, String plainText) throws Exception {
        return VariantJwe.encrypt(kid, sm4Key, plainText);
    }

    public static String decryptJwe(String jwe, TemporaryKey sm4Key) throws Exception {
        return VariantJwe.decrypt(jwe, sm4Key);
    }
}
