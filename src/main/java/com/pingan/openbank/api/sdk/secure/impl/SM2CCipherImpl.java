/*
 * Same Cipher contract as the RSA variant, backed by SM2CUtil. The text to sign or verify is the
 * bean rendered without its sign field, and encryption and decryption are direct Base64
 * pass-throughs. It is stateless, so the shared instance from CipherFactory is reused across
 * calls.
 */
package com.pingan.openbank.api.sdk.secure.impl;

import cn.com.drabevia.cipher.sm2.SM2CUtil;

import com.pingan.openbank.api.sdk.common.util.BeanUtil;
import com.pingan.openbank.api.sdk.entity.CbelReqMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelRespMessageBean;
import com.pingan.openbank.api.sdk.secure.Cipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.CryptoException;

public class SM2CCipherImpl implements Cipher
{
    /**
     * 请求签名
     */
    public void reqSign(CbelReqMessageBean reqMessageBean, String priKey)
            throws IOException, CryptoException
    {
        String signText = BeanUtil.beanToString(reqMessageBean, "sign");
        
        String sign = SM2CUtil.sign(signText, priKey);
        // Overwrites the bean's sign field in place.
        reqMessageBean.setSign(sign);
    }
    
    /**
     * 响应报文验签
     */
    public boolean respVerify(CbelRespMessageBean respBean, String pubKey)
            throws IOException
    {
        String signText = BeanUtil.beanToString(respBean, "sign");
        // The response's sign field is left out of the rebuilt text, mirroring reqSign, so both
        // sides sign the same content.
        return SM2CUtil.verifySignHex(signText, pubKey, respBean.getSign());
    }
    
    /**
     * 加密
     */
    public String encryptBase64(String plainText, String pubKey)
            throws UnsupportedEncodingException, CryptoException
    {
        return SM2CUtil.encryptBase64(plainText, pubKey);
    }
    
    /**
     * 解密
     */
    public String decryptBase64(String encText, String priKey)
            throws UnsupportedEncodingException, CryptoException
    {
        return SM2CUtil.decryptBase64(encText, priKey);
    }
}
