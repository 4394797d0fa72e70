/*
 * Binds each signing-method code to one shared SignatureService instance and looks that service up
 * by code. Each constant builds its service once when the enum initializes. A static block then
 * copies every constant's code and service into serviceMap, so a lookup by string is a single hash
 * lookup.
 */
package com.pingan.openbank.api.sdk.enums;

import com.pingan.openbank.api.sdk.service.SignatureService;
import com.pingan.openbank.api.sdk.service.impl.CASignatureService;
import com.pingan.openbank.api.sdk.service.impl.RSASignatureService;
import com.pingan.openbank.api.sdk.service.impl.SM2SignatureService;

import java.util.HashMap;
import java.util.Map;

/**
 * 签名算法枚举类
 *
 */
public enum SignatureEnum {

    /**
     * RSA算法
     */
    RSA_METHOD("RSA",new RSASignatureService(),"rsa非对称算法服务"),

    /**
     * SM2算法
     */
    SM2_METHOD("SM2",new SM2SignatureService(),"sm2国密算法服务"),

    /**
     * CA
     */
    CA_METHOD("CA",new CASignatureService(),"对接银企CA服务");

    private String value;

    private SignatureService signatureService;

    private String desc;

    /**
     * Static initializers run in source order, so this map exists before the static block below
     * fills it; moving the declaration after that block would leave it null during the loop.
     */
    private static Map<String,SignatureService> serviceMap = new HashMap<>();

    static{
        for (SignatureEnum signMethodEnum : SignatureEnum.values()) {
            serviceMap.put(signMethodEnum.getValue(), signMethodEnum.getSignatureService());
        }
    }

    SignatureEnum(String value, SignatureService signatureService, String desc) {
        this.value = value;
        this.signatureService = signatureService;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public SignatureService getSignatureService() {
        return signatureService;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Case-sensitive: "SM2" returns the SM2 service, while "sm2", an unknown code or null returns
     * null, so callers must handle a missing service.
     */
    public static SignatureService getSignatureService(String signMethod) {
        return serviceMap.get(signMethod);
    }
    
}
