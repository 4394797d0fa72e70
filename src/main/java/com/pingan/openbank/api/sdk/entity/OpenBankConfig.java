/*
 * Holds one application's settings for calling the platform: identity and keys, signing and
 * encryption choices, endpoint URLs, proxy, HTTP timeouts, token handling, certificate options and
 * host identification. Several fields start with defaults: SM2 signing, SM4 encryption switched
 * on, a token interval of 120, 5 token retries, a 5000 connect timeout and a 60000 read timeout,
 * container "01", and the config path conf/config.properties. Only the token-interval and scope
 * setters transform their input. Every other setter stores its value unchanged, so callers must
 * supply valid values themselves.
 */
package com.pingan.openbank.api.sdk.entity;

import com.pingan.openbank.api.sdk.common.StringUtil;

/**
 * openbank 参数配置
 *
 */
public class OpenBankConfig {

    /**
     * 用户代码
     */
    private String userCode;

    /**
     * 签名方式：RSA、SM2以及CA
     */
    private String signMethod = "SM2";

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 请求基础url
     */
    private String baseUrl;


    /**
     * 申请token的scope
     */
    private String scope;

    /**
     * token时间间隔
     */
    private Long tokenInterval = 120L;

    /**
     * 与appId配套使用应用私钥
     */
    private String appPrivateKey;

    /**
     * 与appId配套使用应用密钥
     */
    private String appSecret;

    /**
     * 配置文件路径
     */
    private String configPath = "conf/config.properties";

    /**
     * 平台公钥
     */
    private String publicKey;
    /**
     * 是否加密
     */
    private boolean encrypt = true;

    /**
     * 使用加密方式
     */
    private String encryptMethod = "SM4";

    /**
     * 文件上传url
     */
    private String fileUploadUrl;

    /**
     * 文件下载url
     */
    private String fileDownLoadUrl;

    /**
     * 文件容器类型，默认01
     */
    private String container = "01";

    /**
     * 是否开启代理
     */
    private boolean enableProxy = false;

    /**
     * 代理服务地址
     */
    private String proxyHost;

    /**
     * 代理服务端口
     */
    private int proxyPort;

    /**
     * 上一次获取token返回的accessToken值
     */
    private String accessToken;

    /**
     * PFX模式---认证书证书存放地址
     */
    private String pfxPath;

    /**
     * PFX模式---证书密码
     */
    private String pfxPwd;

    /**
     * CA证书别名
     */
    private String CAType;

    /**
     * 是否使用CA证书
     */
    private boolean isUseCA;

    /**
     * 查询订单文件url
     */
    private String queryOrderFileUrl;

    /**
     * 下载订单文件url
     */
    private String fileDownLoadOrderFileUrl;

    /**
     * httpConnectTimeout 连接超时时间
     */
    private Integer httpConnectTimeout = 5000;

    /**
     * 读取超时时间
     */
    private Integer httpReadTimeout = 60000;

    /**
     * token重试次数
     */
    private Integer tokenRetryTime = 5;

    /**
     * 服务器mac 地址
     */
    private String mac;

    /**
     * ip地址
     */
    private String localAddress;

    /**
     * Boxed Integer defaulting to 5; setTokenRetryTime(null) replaces it with null rather than
     * restoring 5, and unboxing that null throws NullPointerException.
     */
    public Integer getTokenRetryTime() {
        return tokenRetryTime;
    }

    public void setTokenRetryTime(Integer tokenRetryTime) {
        this.tokenRetryTime = tokenRetryTime;
    }

    /**
     * Connect and read timeouts default to 5000 and 60000; like the retry count they are boxed, so
     * passing null to a setter clears the default.
     */
    public Integer getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    public void setHttpConnectTimeout(Integer httpConnectTimeout) {
        this.httpConnectTimeout = httpConnectTimeout;
    }

    public Integer getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public void setHttpReadTimeout(Integer httpReadTimeout) {
        this.httpReadTimeout = httpReadTimeout;
    }

    public String getFileDownLoadUrl() {
        return fileDownLoadUrl;
    }

    public void setFileDownLoadUrl(String fileDownLoadUrl) {
        this.fileDownLoadUrl = fileDownLoadUrl;
    }

    public String getFileUploadUrl() {
        return fileUploadUrl;
    }

    public void setFileUploadUrl(String fileUploadUrl) {
        this.fileUploadUrl = fileUploadUrl;
    }

    /**
     * Encryption is on by default and stays on until setEncrypt(false) is called.
     */
    public boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Free-form string defaulting to "SM4" and not checked here;
     * EncryptMethodEnum.getEncryptMethod can resolve it, mapping an unknown name back to SM4 with
     * an error log.
     */
    public String getEncryptMethod() {
        return encryptMethod;
    }

    public void setEncryptMethod(String encryptMethod) {
        this.encryptMethod = encryptMethod;
    }

    /**
     * Defaults to "SM2". SignatureEnum.getSignatureService matches the exact string, so only
     * "RSA", "SM2" or "CA" find a service there; any other value, including "sm2", finds none.
     */
    public String getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public String getAppPrivateKey() {
        return appPrivateKey;
    }

    public void setAppPrivateKey(String appPrivateKey) {
        this.appPrivateKey = appPrivateKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public Long getTokenInterval() {
        return tokenInterval;
    }

    /**
     * Takes a String and parses it with Long.valueOf. Input that StringUtil.isEmpty reports as
     * empty returns early and keeps the current interval, 120 by default. "300" stores 300L, while
     * a non-numeric value such as "2m" throws NumberFormatException and leaves the field
     * unchanged.
     */
    public void setTokenInterval(String tokenInterval) {
        if (StringUtil.isEmpty(tokenInterval)) {
            return;
        }
        this.tokenInterval = Long.valueOf(tokenInterval);
    }

    public String getScope() {
        return scope;
    }

    /**
     * Turns empty input into "" so the scope is non-null after any call; before the first call it
     * is still null, since the field has no default.
     */
    public void setScope(String scope) {
        if (StringUtil.isEmpty(scope)) {
            this.scope = "";
        } else {
            this.scope = scope;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Proxy use defaults to off; host and port are stored whatever the flag says, and a port that
     * was never set reads as 0.
     */
    public boolean isEnableProxy() {
        return enableProxy;
    }

    public void setEnableProxy(boolean enableProxy) {
        this.enableProxy = enableProxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Replaces the stored token on each call; the field keeps only the most recent value given to
     * it.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public String getPfxPath() {
        return pfxPath;
    }

    public void setPfxPath(String pfxPath) {
        this.pfxPath = pfxPath;
    }

    public String getPfxPwd() {
        return pfxPwd;
    }

    public void setPfxPwd(String pfxPwd) {
        this.pfxPwd = pfxPwd;
    }

    public String getCAType() {
        return CAType;
    }

    public void setCAType(String CAType) {
        this.CAType = CAType;
    }

    public boolean isUseCA() {
        return isUseCA;
    }

    /**
     * The field is named isUseCA, so its accessors drop the prefix: isUseCA() reads it and
     * setUseCA() writes it. It defaults to false.
     */
    public void setUseCA(boolean useCA) {
        isUseCA = useCA;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getQueryOrderFileUrl() {
        return queryOrderFileUrl;
    }

    public void setQueryOrderFileUrl(String queryOrderFileUrl) {
        this.queryOrderFileUrl = queryOrderFileUrl;
    }

    public String getFileDownLoadOrderFileUrl() {
        return fileDownLoadOrderFileUrl;
    }

    public void setFileDownLoadOrderFileUrl(String fileDownLoadOrderFileUrl) {
        this.fileDownLoadOrderFileUrl = fileDownLoadOrderFileUrl;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }
}
