/*
 * Reports the state of one file within a download task. The status is one of processing, success
 * or fail, stored as a free string and not checked here.
 */
package com.pingan.openbank.api.sdk.entity;

/**
 * 文件下载进度
 *
 */
public class Progress {

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 处理状态：processing-处理中，success-成功，fail-失败
     */
    private String status;

    /**
     * The no-argument constructor leaves both fields null, so a status read before setStatus is
     * null and not "success".
     */
    public Progress() {
    }

    public Progress(String fileName, String status) {
        this.fileName = fileName;
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
