/*
 * Holds the connection data for an SFTP server: a fixed base path, host address, port, user name
 * and password. All five are plain strings with no checks or defaults, so an unset field stays
 * null.
 */
package com.pingan.openbank.api.sdk.entity;

/**
 * SFTP 连接信息
 *
 */
public class SFTPInfo {

    /**
     * SFTP固定路径
     */
    private String sftpFixPath;

    /**
     * SFTP地址
     */
    private String sftpIp;

    /**
     * SFTP端口
     */
    private String sftpPort;

    /**
     * SFTP密码
     */
    private String sftpPwd;

    /**
     * SFTP用户名
     */
    private String sftpUser;

    public String getSftpFixPath() {
        return sftpFixPath;
    }

    public void setSftpFixPath(String sftpFixPath) {
        this.sftpFixPath = sftpFixPath;
    }

    public String getSftpIp() {
        return sftpIp;
    }

    public void setSftpIp(String sftpIp) {
        this.sftpIp = sftpIp;
    }

    public String getSftpPort() {
        return sftpPort;
    }

    /**
     * The port is kept as a String, so whoever opens the connection must convert it to a number
     * and deal with text that does not parse.
     */
    public void setSftpPort(String sftpPort) {
        this.sftpPort = sftpPort;
    }

    public String getSftpPwd() {
        return sftpPwd;
    }

    /**
     * The password is held in memory as a plain String, like the other fields.
     */
    public void setSftpPwd(String sftpPwd) {
        this.sftpPwd = sftpPwd;
    }

    public String getSftpUser() {
        return sftpUser;
    }

    public void setSftpUser(String sftpUser) {
        this.sftpUser = sftpUser;
    }
}
