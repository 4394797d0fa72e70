/*
 * Lists the three Cbel message modes with their string codes: clear and unsigned "-1", signed "0",
 * and signed and encrypted "1". getModel maps a code back to a constant by linear search.
 */
package com.pingan.openbank.api.sdk.enums;

/**
 * Cbel 报文模式枚举类
 *
 */
public enum ModelEnum {

    /**
     * 明文，不签名
     */
    CBEL_MODEL_NONE("-1"),

    /**
     * 签名
     */
    CBEL_MODEL_SIGN("0"),

    /**
     * 签名并加密
     */
    CBEL_MODEL_SIGN_AND_ENCRYPT("1");

    /**
     * 模式编码
     */
    private String code;

    ModelEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 根据编码获取模式，未知编码返回null
     */
    public static ModelEnum getModel(String code) {
        // A null or unknown code matches no constant, because String.equals(null) is false, so the
        // method returns null instead of throwing.
        for (ModelEnum model : ModelEnum.values()) {
            if (model.getCode().equals(code)) {
                return model;
            }
        }
        return null;
    }
}
