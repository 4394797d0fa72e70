/*
 * Holds the inputs for one image upload as a plain mutable bean: the file itself, its name, image
 * code, third-party transaction number, container type, app ID and a configuration file path.
 * Nothing is validated or derived here. Each getter returns exactly what its setter last stored,
 * and unset fields stay null except the container, which starts as "01".
 */
package com.pingan.openbank.api.sdk.entity;

import java.io.File;

/**
 * 影像上传请求类
 *
 */
public class OpenAccountImageRequest {

    /**
     * 配置文件路径
     */
    private String configFilePath;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件类型
     */
    private String imageCode;

    /**
     * 上送文件三方交易流水号
     */
    private String transactionNo;

    /**
     * 文件容器类型，默认01
     */
    private String container = "01";

    /**
     * 文件
     */
    private File file;

    /**
     * 应用ID
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getContainer() {
        return container;
    }

    /**
     * Overwrites the "01" default; passing null leaves the container null rather than restoring
     * "01".
     */
    public void setContainer(String container) {
        this.container = container;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
