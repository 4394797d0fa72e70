package com.pingan.openbank.api.sdk.common;

import cn.com.drabevia.cipher.jwt.variant.TemporaryKey;

import com.pingan.b2bic.Sign.sign.ISign;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA签名及SM4加解密
 */
public class SdkCASignature {

    private static Logger log = LoggerFactory.getLogger(SdkCASignature.class);

    /**
     * CA签名
     * @param src 加签串
     * @param signTool CA签名调用类
     * @return 返回签名串
     * @throws OpenBankSdkException
     */
    public static String sign(String src, ISign signTool) throws OpenBankSdkException {
        String sign = null;
        try {
            // The input is encoded and the signature bytes are decoded with the platform default
            // charset, so both sides must run with the same one.
            sign = new String(signTool.hashAndSign(src.getBytes()));
        } catch (Exception e){
            throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWT_ERROR,e);
        }
        return sign;
    }

    /**
     * CA 密钥加密
     * @param kid 密钥
     * @param sm4Key 加密密钥
     * @param plainText 明文
     * @return 返回加密后的密文
     * @throws OpenBankSdkException
     */
    public static String encryptDataWithSM4(String kid, TemporaryKey sm4Key, String plainText) throws OpenBankSdkException{
        try {
            // Encryption failures are logged with kid and then rethrown as SERCURITY_JWE_EN_ERROR.
            return CAVariantJwe.encryptJweUseKeyStore(kid, sm4Key, plainText);
        } catch (Exception e){
            log.error("VariantJwe.encryptJweUseKeyStore fail,kid:[" + kid + "]", e);
            throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_EN_ERROR,e);
        }

    }

    /**
     * CA 解密
     * @param jwe
     * @param sm4Key 密钥
     * @return 返回解密后的明文
     * @throws OpenBankSdkException
     */
    public static String decryptDataWithSM4(String jwe, TemporaryKey sm4Key) throws OpenBankSdkException{
        try {
            // Decryption failures are rethrown as SERCURITY_JWE_DE_ERROR, so callers can tell them
            // apart from encryption failures.
            return CAVariantJwe.decryptJwe(jwe, sm4Key);
        } catch (Exception e){
            log.error("VariantJwe.decryptJwe fail,jwe:[" + jwe + "]", e);
            throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_DE_ERROR,e);
        }
    }

}
