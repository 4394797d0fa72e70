/*
 * Carries what a signing or encryption step works on: the OpenBankConfig to use, the data string,
 * a sort flag, the produced signature string and a TemporaryKey held as sm4Key. All of these are
 * held by reference and exposed through plain accessors.
 */
package com.pingan.openbank.api.sdk.entity;

import cn.com.drabevia.cipher.jwt.variant.TemporaryKey;

/**
 * 签名加密数据
 *
 */
public class SignatureData {

    /**
     * openBank 配置信息
     */
    private OpenBankConfig openBankConfig;

    /**
     * 签名加密数据
     */
    private String data;

    /**
     * 是否排序
     */
    private Boolean isSort = false;

    /**
     * 签名的字符串
     */
    private String signatureStr;


    /**
     * Starts null and is never created here, so getSm4Key returns a key only after setSm4Key has
     * been called.
     */
    private TemporaryKey sm4Key;



    public OpenBankConfig getOpenBankConfig() {
        return openBankConfig;
    }

    public void setOpenBankConfig(OpenBankConfig openBankConfig) {
        this.openBankConfig = openBankConfig;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public TemporaryKey getSm4Key() {
        return sm4Key;
    }

    public void setSm4Key(TemporaryKey sm4Key) {
        this.sm4Key = sm4Key;
    }

    /**
     * isSort is a boxed Boolean defaulting to false; after setSort(null), getSort returns null,
     * and unboxing it in a condition throws NullPointerException.
     */
    public Boolean getSort() {
        return isSort;
    }

    public void setSort(Boolean sort) {
        isSort = sort;
    }

    public String getSignatureStr() {
        return signatureStr;
    }

    public void setSignatureStr(String signatureStr) {
        this.signatureStr = signatureStr;
    }




}
