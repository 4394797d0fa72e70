/*
 * Implements the Cipher contract with RSA. Signing and verification first render the message bean
 * as text with its sign field left out, then hand that text to RsaUtil. Encryption and decryption
 * pass straight through to RsaUtil's Base64 routines. The class holds no state, so the single
 * instance kept by CipherFactory can serve every caller.
 */
package com.pingan.openbank.api.sdk.secure.impl;

import cn.com.drabevia.cipher.rsa.RsaUtil;

import com.pingan.openbank.api.sdk.common.util.BeanUtil;
import com.pingan.openbank.api.sdk.entity.CbelReqMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelRespMessageBean;
import com.pingan.openbank.api.sdk.secure.Cipher;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSACipherImpl implements Cipher
{
    /**
     * 请求签名
     */
    public void reqSign(CbelReqMessageBean reqMessageBean, String priKey)
            throws Exception
    {
        // The sign field is excluded so the signature covers everything except itself; respVerify
        // rebuilds the text the same way on the other side.
        String signText = BeanUtil.beanToString(reqMessageBean, "sign");
        
        String sign = RsaUtil.sign(signText, priKey);
        // Changes the caller's bean in place, so this must run before the bean is sent.
        reqMessageBean.setSign(sign);
    }
    
    /**
     * 响应报文验签
     */
    public boolean respVerify(CbelRespMessageBean respBean, String pubKey)
            throws Exception
    {
        String signText = BeanUtil.beanToString(respBean, "sign");
        return RsaUtil.verify(signText, pubKey, respBean.getSign());
    }
    
    /**
     * 加密
     */
    public String encryptBase64(String plainText, String pubKey)
            throws UnsupportedEncodingException, 
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException
    {
        return RsaUtil.encryptBase64(plainText, pubKey);
    }
    
    /**
     * 解密
     */
    public String decryptBase64(String encText, String priKey)
            throws Exception
    {
        return RsaUtil.decryptBase64(encText, priKey);
    }
}
