/*
 * Carries one order-file download request: the app ID, the list of OrderFile entries to fetch, a
 * local save path and a configuration file path. All fields start null. setOrderFiles stores the
 * list reference it is given rather than a copy, so later changes to that list show through
 * getOrderFiles.
 */
package com.pingan.openbank.api.sdk.entity;

import java.util.List;

/**
 * 下载订单文件请求
 *
 */
public class OrderFileRequest {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 需要下载的文件集合
     */
    private List<OrderFile> orderFiles;

    /**
     * 下载保存路径
     */
    private String downPath;

    /**
     * 配置文件路径
     */
    private String configFilePath;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<OrderFile> getOrderFiles() {
        return orderFiles;
    }

    public void setOrderFiles(List<OrderFile> orderFiles) {
        this.orderFiles = orderFiles;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }
}
