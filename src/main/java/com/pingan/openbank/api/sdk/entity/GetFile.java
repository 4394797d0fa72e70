/*
 * Names the order whose files should be listed, plus the application id and configuration file
 * path of the call. It is a plain holder.
 */
package com.pingan.openbank.api.sdk.entity;

/**
 * 查询订单文件请求
 *
 */
public class GetFile {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 配置文件路径
     */
    private String configFilePath;

    /**
     * 订单号，查询该订单下的文件列表
     */
    private String orderNo;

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

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * The file tests set only this field and get back one OrderFile for each file stored under
     * that order.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
