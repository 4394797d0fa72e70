/*
 * Holds the outgoing Cbel request envelope as plain string properties, which fastjson writes and
 * reads under the snake_case keys named in each @JSONField, such as application_id, cnsmr_seq_no
 * and biz_content. It carries no logic: each accessor reads or writes exactly one field. Nothing
 * here checks, defaults or formats a value, so a field left unset stays null, and the sign value
 * is only stored, not computed.
 */
package com.pingan.openbank.api.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Cbel 请求报文
 *
 */
public class CbelReqMessageBean {

    /**
     * 签名类型
     */
    @JSONField(name = "sign_type")
    private String signType;

    /**
     * 应用ID
     */
    @JSONField(name = "application_id")
    private String applicationId;

    /**
     * 接口版本号
     */
    @JSONField(name = "api_version_no")
    private String apiVersionNo;

    /**
     * SDK类型
     */
    @JSONField(name = "sdk_type")
    private String sdkType;

    /**
     * 时间戳
     */
    @JSONField(name = "timestamp")
    private String timestamp;

    /**
     * 防篡改随机串
     */
    @JSONField(name = "nonce")
    private String nonce;

    /**
     * 消息格式
     */
    @JSONField(name = "format")
    private String format;

    /**
     * 消息流水号
     */
    @JSONField(name = "cnsmr_seq_no")
    private String cnsmrSeqNo;

    /**
     * 业务内容
     */
    @JSONField(name = "biz_content")
    private String bizContent;

    /**
     * 交易码
     */
    @JSONField(name = "txn_code")
    private String txnCode;

    /**
     * 签名
     */
    @JSONField(name = "sign")
    private String sign;

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApiVersionNo() {
        return apiVersionNo;
    }

    public void setApiVersionNo(String apiVersionNo) {
        this.apiVersionNo = apiVersionNo;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getCnsmrSeqNo() {
        return cnsmrSeqNo;
    }

    public void setCnsmrSeqNo(String cnsmrSeqNo) {
        this.cnsmrSeqNo = cnsmrSeqNo;
    }

    /**
     * bizContent is a single String, so the business payload must already be turned into text
     * before it is set; this bean does not serialize objects into it.
     */
    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public String getTxnCode() {
        return txnCode;
    }

    public void setTxnCode(String txnCode) {
        this.txnCode = txnCode;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Stored as given; whatever produces the signature has to fill the other fields first, since
     * this class has no ordering or recomputation of its own.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
