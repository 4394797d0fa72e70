package com.pingan.openbank.api.sdk.secure;

import com.pingan.openbank.api.sdk.entity.CbelReqMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelRespMessageBean;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.CryptoException;

/**
 * 加解密接口 
 *
 */
public interface Cipher
{
    /**
     * 请求签名
     */
    public void reqSign(CbelReqMessageBean reqMessageBean, String priKey)
            throws Exception;
    
    /**
     * 响应报文验签
     */
    public boolean respVerify(CbelRespMessageBean respBean, String pubKey) throws Exception;
    
    /**
     * 加密
     */
    public String encryptBase64(String plainText, String pubKey) throws UnsupportedEncodingException, CryptoException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException;
    
    /**
     * 解密
     */
    public String decryptBase64(String encText, String priKey)
            throws Exception;
}
