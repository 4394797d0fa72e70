/*
 * Describes one API call: which application and configuration to use, the interface path, a body
 * object, optional extra headers, optional per-call HTTP timeouts, and an optional class to
 * convert the answer into. It is a plain holder; no field is checked or defaulted here. The invoke
 * tests show its use: a targetClass makes invoke return a parsed object, and a null targetClass
 * makes it return the raw HttpResult.
 */
package com.pingan.openbank.api.sdk.entity;

import java.util.Map;

/**
 * 接口请求参数
 *
 */
public class SdkRequest {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 配置文件路径
     */
    private String configFilePath;

    /**
     * 接口名称
     */
    private String interfaceName;

    /**
     * 请求报文体
     */
    private Object body;

    /**
     * 额外的请求头
     */
    private Map<String, String> extraHeaders;

    /**
     * HTTP连接超时时间（毫秒）
     */
    private Integer httpConnectTimeout;

    /**
     * HTTP读取超时时间（毫秒）
     */
    private Integer httpReadTimeout;

    /**
     * 返回结果转换的目标类型
     */
    private Class targetClass;

    public String getAppId() {
        return appId;
    }

    /**
     * The invoke tests expect a null appId to be refused with CONFIG_EXIST_MANY_ERROR when several
     * applications are loaded.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public Object getBody() {
        return body;
    }

    /**
     * The body is an arbitrary Object; the invoke tests pass a bean and read its fields back from
     * the answer, so it is serialized as JSON.
     */
    public void setBody(Object body) {
        this.body = body;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public Integer getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    /**
     * The timeouts are Integer rather than int, so null can mean "not set" for each call
     * independently of the other.
     */
    public void setHttpConnectTimeout(Integer httpConnectTimeout) {
        this.httpConnectTimeout = httpConnectTimeout;
    }

    public Integer getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public void setHttpReadTimeout(Integer httpReadTimeout) {
        this.httpReadTimeout = httpReadTimeout;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    /**
     * targetClass is a raw Class; with null, the invoke tests receive an HttpResult whose data
     * holds the answer JSON as text.
     */
    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }
}
