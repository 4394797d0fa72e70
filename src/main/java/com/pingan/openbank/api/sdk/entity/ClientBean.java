/*
 * Mutable HTTP settings for the Cbel client with working defaults: 5000 ms connect timeout, 60000
 * ms read timeout, method POST, JSON content type, UTF-8 response charset, and a 5 MB request size
 * limit. A null proxy IP means no proxy is used. Every setter stores its value as given, without
 * range or null checks.
 */
package com.pingan.openbank.api.sdk.entity;

/**
 * Cbel HTTP客户端配置
 *
 */
public class ClientBean {

    /**
     * 代理IP，为空时不使用代理
     */
    private String proxyIp;

    /**
     * 代理端口
     */
    private int proxyPort;

    /**
     * 连接超时时间（毫秒），默认5000
     */
    private int connectTimeout = 5000;

    /**
     * 读取超时时间（毫秒），默认60000
     */
    private int readTimeout = 60000;

    /**
     * 请求方法，默认POST
     */
    private String method = "POST";

    /**
     * 请求内容类型，默认application/json;charset=UTF-8
     */
    private String contentType = "application/json;charset=UTF-8";

    /**
     * 响应字符集，默认UTF-8
     */
    private String charset = "UTF-8";

    /**
     * 请求报文最大字节数，默认5M
     */
    private int messageSize = 5 * 1024 * 1024;

    public String getProxyIp() {
        return proxyIp;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * proxyPort defaults to 0, and only makes sense together with a proxy IP.
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Any int is accepted, including zero or negative values; the values' meaning rests with
     * whoever reads them.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public int getMessageSize() {
        return messageSize;
    }

    /**
     * The default 5 * 1024 * 1024 equals 5,242,880 bytes. The limit is counted in bytes, not
     * characters, so multi-byte text reaches it with fewer characters.
     */
    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }
}
