/*
 * Holds the Cbel response envelope that fastjson fills from the snake_case keys resp_code,
 * resp_msg, biz_content, sign, txn_code and cnsmr_seq_no. Every accessor is plain field access
 * with no checks, so a key absent from the response leaves its field null.
 */
package com.pingan.openbank.api.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Cbel 响应报文
 *
 */
public class CbelRespMessageBean {

    /**
     * 响应码
     */
    @JSONField(name = "resp_code")
    private String respCode;

    /**
     * 响应信息
     */
    @JSONField(name = "resp_msg")
    private String respMsg;

    /**
     * 业务内容
     */
    @JSONField(name = "biz_content")
    private String bizContent;

    /**
     * 签名
     */
    @JSONField(name = "sign")
    private String sign;

    /**
     * 交易码
     */
    @JSONField(name = "txn_code")
    private String txnCode;

    /**
     * 消息流水号
     */
    @JSONField(name = "cnsmr_seq_no")
    private String cnsmrSeqNo;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    /**
     * bizContent arrives as one String, so any typed business object has to be parsed out of this
     * text by the caller.
     */
    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTxnCode() {
        return txnCode;
    }

    public void setTxnCode(String txnCode) {
        this.txnCode = txnCode;
    }

    public String getCnsmrSeqNo() {
        return cnsmrSeqNo;
    }

    public void setCnsmrSeqNo(String cnsmrSeqNo) {
        this.cnsmrSeqNo = cnsmrSeqNo;
    }
}
