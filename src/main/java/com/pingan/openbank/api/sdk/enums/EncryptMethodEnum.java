/*
 * Names the two supported encryption methods and turns a configured string into one of them,
 * falling back to SM4.
 */
package com.pingan.openbank.api.sdk.enums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum EncryptMethodEnum {

    /**
     * 加密方式
     */
    SM4("SM4"), JWE("JWE");

    private static Logger log = LoggerFactory.getLogger(EncryptMethodEnum.class);

    /**
     * 值
     */
    private String encryptMethod;

    /**
     * valueOf matches constant names exactly and case-sensitively, so "sm4" or "AES" logs an error
     * and returns SM4. A null argument makes valueOf throw NullPointerException, which is not
     * caught here.
     */
    public static EncryptMethodEnum getEncryptMethod(String encryptMethod) {
        EncryptMethodEnum encryptMethodEnum = SM4;
        try {
            encryptMethodEnum = EncryptMethodEnum.valueOf(encryptMethod);
        } catch (IllegalArgumentException e) {
            log.error("未支持的加密方式：" + encryptMethod + ",使用默认SM4加密");
        }
        return encryptMethodEnum;
    }

    public String getEncryptMethod() {
        return encryptMethod;
    }

    /**
     * Changes a field on a shared constant, so the new value is seen wherever that constant is
     * used.
     */
    public void setEncryptMethod(String encryptMethod) {
        this.encryptMethod = encryptMethod;
    }

    EncryptMethodEnum(String encryptMethod) {
        this.encryptMethod = encryptMethod;
    }

}
