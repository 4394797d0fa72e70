package com.pingan.openbank.api.sdk.constant;

/**
 * 签名方式枚举类
 *
 */
public enum SignMethodEnum {

    /**
     * RSA算法
     */
    RSA,

    /**
     * SM2国密算法
     */
    SM2,

    /**
     * 银企CA
     */
    CA
}
