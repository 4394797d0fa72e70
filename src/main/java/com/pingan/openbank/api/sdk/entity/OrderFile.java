/*
 * Describes one file of an order by its display name and its path on the server side. It is a
 * plain holder with no logic.
 */
package com.pingan.openbank.api.sdk.entity;

/**
 * 订单文件
 *
 */
public class OrderFile {

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件路径（服务端的文件名）
     */
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
