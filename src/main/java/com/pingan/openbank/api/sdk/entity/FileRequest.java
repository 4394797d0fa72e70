/*
 * Carries the parameters of one file upload or download call: the application and configuration to
 * use, the local file or path, the server-side file number, a container type and a random
 * password. It is a plain holder without logic. As the file tests show, filePathName names the
 * local source on upload and the local target on download, and fileNo names the server file to
 * fetch.
 */
package com.pingan.openbank.api.sdk.entity;

import java.io.File;

/**
 * 文件上传下载请求
 *
 */
public class FileRequest {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 配置文件路径
     */
    private String configFilePath;

    /**
     * 上传的文件
     */
    private File file;

    /**
     * 文件路径及名称
     */
    private String filePathName;

    /**
     * 文件编号
     */
    private String fileNo;

    /**
     * 文件容器类型
     */
    private String container;

    /**
     * 随机密码
     */
    private String randomPwd;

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

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFilePathName() {
        return filePathName;
    }

    /**
     * On download this is the local path the fetched bytes are written to; the tests read the
     * result back from exactly this path.
     */
    public void setFilePathName(String filePathName) {
        this.filePathName = filePathName;
    }

    public String getFileNo() {
        return fileNo;
    }

    /**
     * Download calls need a non-empty value; the file tests expect an empty string to fail with
     * UPLOAD_FILE_FAIL.
     */
    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getContainer() {
        return container;
    }

    /**
     * Left null for a plain download; the file tests pass "04" to make the download wait until the
     * file exists.
     */
    public void setContainer(String container) {
        this.container = container;
    }

    public String getRandomPwd() {
        return randomPwd;
    }

    public void setRandomPwd(String randomPwd) {
        this.randomPwd = randomPwd;
    }
}
