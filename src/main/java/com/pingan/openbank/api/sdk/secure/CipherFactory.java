/*
 * Maps an algorithm name to one shared Cipher instance created once at class load. getCipher turns
 * a failed lookup into an OpenBankSdkException, so callers get a usable Cipher or an exception,
 * never null.
 */
package com.pingan.openbank.api.sdk.secure;

import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.secure.impl.RSACipherImpl;
import com.pingan.openbank.api.sdk.secure.impl.SM2CCipherImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 加解密工厂
 *
 */
public class CipherFactory
{
    private static Map<String, Cipher> map = new HashMap<String, Cipher>(4);
    
    static
    {
        map.put("RSA", new RSACipherImpl());
        map.put("SM2C", new SM2CCipherImpl());
    }
    
    /**
     * 返回加解密
     * 
     * @param algorithm
     * @return
     */
    public static Cipher getCipher(String algorithm) throws OpenBankSdkException
    {
        // The lookup is an exact, case-sensitive match on "RSA" or "SM2C"; a null name also misses
        // and ends in the exception below.
        Cipher cipher = map.get(algorithm);
        if (null == cipher)
        {
            throw new OpenBankSdkException(ExceptionEnum.NOT_SUPPORT_OPERATION);
        }
        return cipher;
    }
}
