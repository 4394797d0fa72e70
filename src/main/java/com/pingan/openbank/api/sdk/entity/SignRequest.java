/*
 * Bundles the inputs and output of a signing step as a plain bean: the business data, a signature
 * string, a consumer sequence number, the app ID, a configuration file path and a sorting flag.
 * Every setter stores its argument unchanged, and the string fields stay null until set.
 */
package com.pingan.openbank.api.sdk.entity;

/**
 * 签名参数
 *
 */

public class SignRequest {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 配置文件路径
     */
    private String configFilePath;

    /**
     * 业务数据
     */
    private String bizData;

    /**
     * 签名
     */
    private String sign;

    /**
     * 流水号
     */
    private String cnsmrSeqNo;

    /**
     * 是否排序
     */
    private boolean sortable = false;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getCnsmrSeqNo() {
        return cnsmrSeqNo;
    }

    public void setCnsmrSeqNo(String cnsmrSeqNo) {
        this.cnsmrSeqNo = cnsmrSeqNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Primitive flag defaulting to false, so it can never be null and changes only through
     * setSortable.
     */
    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }
}
