/*
 * Fastjson bean for the Cbel response returned to the other side. Its four fields map to
 * snake_case JSON names through @JSONField, and the accessors only read and write those fields.
 */
package com.pingan.openbank.api.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Cbel 外部响应报文（返回给对方的应答）
 *
 */
public class CbelOutRespMessageBean {

    /**
     * 业务内容
     */
    @JSONField(name = "biz_content")
    private String bizContent;

    /**
     * 消息流水号
     */
    @JSONField(name = "cnsmr_seq_no")
    private String cnsmrSeqNo;

    /**
     * 应用ID
     */
    @JSONField(name = "application_id")
    private String applicationId;

    /**
     * 签名
     */
    @JSONField(name = "sign")
    private String sign;

    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public String getCnsmrSeqNo() {
        return cnsmrSeqNo;
    }

    public void setCnsmrSeqNo(String cnsmrSeqNo) {
        this.cnsmrSeqNo = cnsmrSeqNo;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getSign() {
        return sign;
    }

    /**
     * sign is stored and serialised like the other fields; nothing here computes or checks it.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
