/*
 * Loads application settings from properties files into a static map shared by every subclass,
 * checks the required keys, and then makes the shared HTTP client ready and starts access-token
 * refreshing for that appId. Each config is stored under its appId and, when given, under its file
 * path, so later lookups can use either key. One of the init or initByType methods must run before
 * any helper that reads the map, or checkConfigInit fails with CONFIG_NOT_INIT_ERROR. The instance
 * and static helpers then resolve a config by appId, or the single loaded one, for JWT signing and
 * checking, HTTP calls, file transfer and signature work.
 */
package com.pingan.openbank.api.sdk.common.helper;

import cn.com.drabevia.cipher.jwt.JWT;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.http.HttpResult;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.constant.SignMethodEnum;
import com.pingan.openbank.api.sdk.entity.FileRsp;
import com.pingan.openbank.api.sdk.entity.GetFile;
import com.pingan.openbank.api.sdk.entity.OpenAccountImageRequest;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.OrderFileRequest;
import com.pingan.openbank.api.sdk.entity.Progress;
import com.pingan.openbank.api.sdk.entity.SignRequest;
import com.pingan.openbank.api.sdk.entity.SignatureData;
import com.pingan.openbank.api.sdk.enums.InitTypeEnum;
import com.pingan.openbank.api.sdk.enums.SignatureEnum;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankFileNotFoundException;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;
import com.pingan.openbank.api.sdk.service.SignatureService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for API clients; all state is static, so every subclass and instance sees the same configs,
 * client and flags.
 */
public abstract class AbstractApiClient {

    private static Logger log = LoggerFactory.getLogger(AbstractApiClient.class);

    // 配置加载、token加载状态
    protected static volatile boolean initFlag = false;

    // 登录获取 AccessToken
    protected static volatile String accessToken;

    // http client
    protected static SDKRestClient sdkRestClient;

    // 应用配置，key为appId或配置文件路径
    protected static final Map<String, OpenBankConfig> OPEN_BANK_CONFIG_MAP = new HashMap<>();

    /**
     * 使用默认配置文件路径初始化
     */
    protected static void init() {
        // The new config object is only used to read its default path and is then dropped.
        OpenBankConfig openBankConfig = new OpenBankConfig();
        parseConfigProperties(openBankConfig.getConfigPath());
    }

    /**
     * 使用指定的配置文件初始化
     */
    protected static void init(String configPath) {
        parseConfigProperties(configPath);
    }

    /**
     * 使用配置文件集合初始化
     */
    protected static void init(Set<String> configPaths) {
        // Files load one at a time in iteration order; a failure in one path stops the loop, and
        // configs loaded before it stay in the map.
        for (String configPath : configPaths) {
            parseConfigProperties(configPath);
        }
    }

    /**
     * 拆解配置文件
     *
     * @param configPath
     */
    protected static void parseConfigProperties(String configPath) {
        // A path already loaded skips rereading the file, but it still rebuilds the client and
        // schedules token refresh again on every call.
        if (OPEN_BANK_CONFIG_MAP.get(configPath) != null) {
            log.info("该配置文件已加载:" + configPath);
            OpenBankConfig openBankConfig = OPEN_BANK_CONFIG_MAP.get(configPath);
            initBankApiClient(openBankConfig);
            setToken(openBankConfig.getAppId());
            return;
        }

        Properties properties;

        try {
            // Any read failure, such as a missing file, is turned into CONFIG_PATH_ERROR carrying
            // the path; the original cause is only logged.
            properties = FileUtil.getProperties(configPath);
        } catch (Exception e) {
            log.error("解析配置文件 {}失败", configPath, e);
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PATH_ERROR, configPath);
        }
        // Parsing and validation happen outside the try, so their errors, for example a
        // NumberFormatException, reach the caller unwrapped.
        init(properties, configPath);
    }

    /**
     * 初始化参数校验
     *
     * @param properties
     * @throws OpenBankSdkRunTimeException
     */
    protected static void init(Properties properties, String configPath) throws OpenBankSdkRunTimeException {
        // Required values are read as given; optional ones below only replace the config's
        // defaults when the property is non-empty.
        if (properties == null) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_NULL_ERROR);
        }

        OpenBankConfig openBankConfig = new OpenBankConfig();
        openBankConfig.setAppPrivateKey(properties.getProperty("appPrivateKey"));
        openBankConfig.setPublicKey(properties.getProperty("publicKey"));
        openBankConfig.setAppId(properties.getProperty("appId"));
        openBankConfig.setBaseUrl(properties.getProperty("baseUrl"));
        openBankConfig.setAppSecret(properties.getProperty("appSecret"));
        openBankConfig.setScope(properties.getProperty("scope"));

        if (StringUtil.areNotEmpty(properties.getProperty("userCode"))) {
            openBankConfig.setUserCode(properties.getProperty("userCode"));
        }
        // 接口请求失败重试次数
        if (StringUtil.areNotEmpty(properties.getProperty("tokenRetryTime"))) {
            // Integer.valueOf rejects non-numeric text such as "3s" with NumberFormatException,
            // which is not wrapped as a config error.
            openBankConfig.setTokenRetryTime(Integer.valueOf(properties.getProperty("tokenRetryTime")));
        }
        //是否加密 false 不加密  true 加密
        if (StringUtil.areNotEmpty(properties.getProperty("encrypt"))) {
            // Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" turn
            // encryption off.
            openBankConfig.setEncrypt(Boolean.valueOf(properties.getProperty("encrypt")));
        }
        //加密方式
        if (StringUtil.areNotEmpty(properties.getProperty("encryptMethod"))) {
            openBankConfig.setEncryptMethod(properties.getProperty("encryptMethod"));
        }
        //签名方式
        if (StringUtil.areNotEmpty(properties.getProperty("signMethod"))) {
            openBankConfig.setSignMethod(properties.getProperty("signMethod"));
        }
        // 文件上传
        if (StringUtil.areNotEmpty(properties.getProperty("fileUploadUrl"))) {
            openBankConfig.setFileUploadUrl(properties.getProperty("fileUploadUrl"));
        }
        // 文件下载
        if (StringUtil.areNotEmpty(properties.getProperty("fileDownLoadUrl"))) {
            openBankConfig.setFileDownLoadUrl(properties.getProperty("fileDownLoadUrl"));
        }
        // 查询订单号下载文件列表
        if (StringUtil.areNotEmpty(properties.getProperty("queryOrderFileUrl"))) {
            openBankConfig.setQueryOrderFileUrl(properties.getProperty("queryOrderFileUrl"));
        }
        // 设置http连接超时时间
        if (StringUtil.areNotEmpty(properties.getProperty("httpConnectTimeout"))) {
            openBankConfig.setHttpConnectTimeout(Integer.valueOf(properties.getProperty("httpConnectTimeout")));
        }
        // 设置http连接读超时时间
        if (StringUtil.areNotEmpty(properties.getProperty("httpReadTimeout"))) {
            openBankConfig.setHttpReadTimeout(Integer.valueOf(properties.getProperty("httpReadTimeout")));
        }
        // 根据订单号批量文件下载
        if (StringUtil.areNotEmpty(properties.getProperty("fileDownLoadOrderFileUrl"))) {
            openBankConfig.setFileDownLoadOrderFileUrl(properties.getProperty("fileDownLoadOrderFileUrl"));
        }
        // 是否是多容器下载方式
        if (StringUtil.areNotEmpty(properties.getProperty("container"))) {
            openBankConfig.setContainer(properties.getProperty("container"));
        }

        // Unlike encrypt, this needs exactly lowercase "true"; "TRUE" leaves the proxy off.
        if (StringUtil.areNotEmpty(properties.getProperty("enableProxy")) && "true".equals(properties.getProperty("enableProxy"))) {
            openBankConfig.setEnableProxy(true);
            openBankConfig.setProxyHost(properties.getProperty("proxyHost"));
            // With the proxy on, proxyPort must be numeric; a missing value makes Integer.valueOf
            // throw NumberFormatException.
            openBankConfig.setProxyPort(Integer.valueOf(properties.getProperty("proxyPort")));
        }

        // Only the exact enum name switches to CA signing; a lowercase "ca" does not, and then
        // appPrivateKey becomes required below.
        if (SignMethodEnum.CA.name().equals(openBankConfig.getSignMethod())) {
            openBankConfig.setUseCA(true);
            openBankConfig.setPfxPath(properties.getProperty("pfxPath"));
            openBankConfig.setPfxPwd(properties.getProperty("pfxPwd"));
            openBankConfig.setCAType(properties.getProperty("CAType"));
            // The CA checks run before the general required-key checks, so a CA file missing both
            // pfxPath and appId reports pfxPath first.
            if (StringUtil.isEmpty(openBankConfig.getPfxPath())) {
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "pfxPath", configPath);
            }
            if (StringUtil.isEmpty(openBankConfig.getPfxPwd())) {
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "pfxPwd", configPath);
            }
        }

        //外部可自定义accessToken刷新时间间隔
        openBankConfig.setTokenInterval(properties.getProperty("refreshTokenInterval"));

        // Example: signMethod=CA with no appPrivateKey passes; any other signMethod, or none,
        // fails here with appPrivateKey named.
        if (StringUtil.isEmpty(openBankConfig.getAppPrivateKey()) && !SignMethodEnum.CA.name().equals(openBankConfig.getSignMethod())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appPrivateKey", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getPublicKey())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "publicKey", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getAppId())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appId", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getBaseUrl())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "baseUrl", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getAppSecret())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appSecret", configPath);
        }

        // A second file with an appId already loaded is not stored under its appId or its path;
        // the earlier config stays in use, and only the client and token refresh are started
        // again.
        if (OPEN_BANK_CONFIG_MAP.get(openBankConfig.getAppId()) != null) {
            log.info("该配置文件已加载:" + openBankConfig.getAppId());
            initBankApiClient(openBankConfig);
            setToken(openBankConfig.getAppId());
            return;
        }

        // 支持多个应用配置文件
        OPEN_BANK_CONFIG_MAP.put(openBankConfig.getAppId(), openBankConfig);
        // With a null or empty path, for example when Properties are passed in directly, the
        // config is stored under its appId only.
        if (!StringUtil.isEmpty(configPath)) {
            OPEN_BANK_CONFIG_MAP.put(configPath, openBankConfig);
        }


        // Runs last, so a file that fails any check leaves the map, client and token refresh
        // unchanged.
        initBankApiClient(openBankConfig);
        setToken(openBankConfig.getAppId());
    }


    /**
     * Fetches a token now, then keeps it fresh by schedule.
     */
    protected static void setToken(String appId) {
        try {
            // A failure here does not stop loading; the error is logged and a faster retry is
            // scheduled.
            AccessTokenService.refreshToken(appId);
        } catch (Exception e) {
            log.error("刷新accessToken 失败【5秒刷新】", e);
            AccessTokenService.scheduleRefreshTokenByFive(appId);
        }
        // Runs whether or not the first refresh worked, so regular refreshing starts in both
        // cases.
        AccessTokenService.scheduleRefreshToken(appId);
    }

    /**
     * Same as init() but lets the caller choose the lighter H5 loading.
     */
    protected static void initByType(InitTypeEnum initType) {
        OpenBankConfig openBankConfig = new OpenBankConfig();
        parseConfigPropertiesByType(openBankConfig.getConfigPath(), initType);
    }

    protected static void initByType(String configPath, InitTypeEnum initType) {
        parseConfigPropertiesByType(configPath, initType);
    }

    protected static void initByType(Set<String> configPaths, InitTypeEnum initType) {
        for (String configPath : configPaths) {
            parseConfigPropertiesByType(configPath, initType);
        }
    }

    /**
     * 拆解配置文件
     *
     * @param configPath
     */
    protected static void parseConfigPropertiesByType(String configPath, InitTypeEnum initType) {
        Properties properties;
        try {
            // Unlike parseConfigProperties, an already loaded path is read again; the
            // duplicate-appId handling in init or initOnlyH5 then decides what is kept.
            properties = FileUtil.getProperties(configPath);
        } catch (Exception e) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PATH_ERROR, configPath);
        }
        initByType(properties, configPath, initType);
    }


    /**
     * Any initType whose code is not "H5" goes through the full init, token refresh included.
     */
    protected static void initByType(Properties properties, String configPath, InitTypeEnum initType) throws OpenBankSdkRunTimeException {
        // 控制client加载逻辑
        if ("H5".equals(initType.getInitType())) {
            // The H5 path never calls setToken, so no access token is fetched or scheduled for
            // configs loaded this way.
            initOnlyH5(properties, configPath);
        } else {
            init(properties, configPath);
        }
    }

    /**
     * 简化加载逻辑
     *
     * @throws OpenBankSdkRunTimeException
     */
    protected static void initOnlyH5(Properties properties, String configPath) throws OpenBankSdkRunTimeException {
        // Reads only the keys and signing options needed here; proxy, timeouts, file URLs and CA
        // keystore settings keep their defaults.
        if (properties == null) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_NULL_ERROR);
        }

        OpenBankConfig openBankConfig = new OpenBankConfig();
        openBankConfig.setAppPrivateKey(properties.getProperty("appPrivateKey"));
        openBankConfig.setPublicKey(properties.getProperty("publicKey"));
        openBankConfig.setAppId(properties.getProperty("appId"));
        openBankConfig.setBaseUrl(properties.getProperty("baseUrl"));
        openBankConfig.setAppSecret(properties.getProperty("appSecret"));

        //是否加密 false 不加密  true 加密
        if (StringUtil.areNotEmpty(properties.getProperty("encrypt"))) {
            openBankConfig.setEncrypt(Boolean.valueOf(properties.getProperty("encrypt")));
        }
        //加密方式
        if (StringUtil.areNotEmpty(properties.getProperty("encryptMethod"))) {
            openBankConfig.setEncryptMethod(properties.getProperty("encryptMethod"));
        }
        //签名方式
        if (StringUtil.areNotEmpty(properties.getProperty("signMethod"))) {
            openBankConfig.setSignMethod(properties.getProperty("signMethod"));
        }
        // Unlike init, appPrivateKey is required even when signMethod is CA.
        if (StringUtil.isEmpty(openBankConfig.getAppPrivateKey())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appPrivateKey", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getPublicKey())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "publicKey", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getAppId())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appId", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getBaseUrl())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "baseUrl", configPath);
        }
        if (StringUtil.isEmpty(openBankConfig.getAppSecret())) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appSecret", configPath);
        }

        // The first config seen for an appId wins; later files with that appId do not replace it.
        if (OPEN_BANK_CONFIG_MAP.get(openBankConfig.getAppId()) == null) {
            // 支持多个应用配置文件
            OPEN_BANK_CONFIG_MAP.put(openBankConfig.getAppId(), openBankConfig);
        }

        // Only a null path is skipped here, so an empty path string is stored as a key, unlike
        // init, which skips empty paths too.
        if (configPath != null && OPEN_BANK_CONFIG_MAP.get(configPath) == null) {
            OPEN_BANK_CONFIG_MAP.put(configPath, openBankConfig);
        }

        // Makes the client ready without starting token refresh.
        initBankApiClient(openBankConfig);
    }

    /**
     * The given config is not read; each call replaces the shared client with a new one, so all
     * appIds share the latest instance.
     */
    protected static void initBankApiClient(OpenBankConfig openBankConfig) {
        // initFlag is set only after the client is assigned.
        sdkRestClient = new SDKRestClient(null);
        initFlag = true;
    }

    /**
     * Signs the claims with the private key of the config found by appId; an unknown appId fails
     * in getOpenBankConfig before signing.
     */
    protected String signJWT(String appId, Map<String, Object> claims) throws IOException {
        OpenBankConfig openBankConfig = getOpenBankConfig(appId);
        return JWT.signJWT(appId, openBankConfig.getAppPrivateKey(), claims);
    }

    /**
     * For single-app use; getOpenBankConfig() rejects a map holding more than one app.
     */
    protected String signJWT(Map<String, Object> claims) throws IOException {
        OpenBankConfig openBankConfig = getOpenBankConfig();
        return JWT.signJWT(openBankConfig.getAppId(), openBankConfig.getAppPrivateKey(), claims);
    }

    /**
     * Checks the JWT against the public key of the config for appId.
     */
    protected Map<String, ?> checkJWT(String appId, String jwt) {
        OpenBankConfig openBankConfig = getOpenBankConfig(appId);
        return JWT.checkJWT(jwt, openBankConfig.getPublicKey());
    }

    protected Map<String, ?> checkJWT(String jwt) {
        OpenBankConfig openBankConfig = getOpenBankConfig();
        return JWT.checkJWT(jwt, openBankConfig.getPublicKey());
    }

    protected static boolean getInitFlag() {
        return initFlag;
    }

    protected static void setInitFlag(boolean initFlag) {
        AbstractApiClient.initFlag = initFlag;
    }

    protected static void setAccessToken(String accessToken) {
        AbstractApiClient.accessToken = accessToken;
    }

    /**
     * Picks the only loaded config. One file gives two keys, appId and path, that point to the
     * same object, so whichever key comes first returns it.
     */
    protected static OpenBankConfig getOpenBankConfig() {
        checkConfigInit();
        Set<String> key = OPEN_BANK_CONFIG_MAP.keySet();
        // 仅支持配置文件路径和APPID两个key
        if (key.size() > 2) {
            // Example: two apps loaded from files give four keys, so callers must use the appId
            // overloads.
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_EXIST_MANY_ERROR);
        }
        return OPEN_BANK_CONFIG_MAP.get(key.iterator().next());
    }

    /**
     * The key may be an appId or a loaded config path, since both are stored in the map.
     */
    protected static OpenBankConfig getOpenBankConfig(String appId) {
        checkConfigInit();
        OpenBankConfig openBankConfig = OPEN_BANK_CONFIG_MAP.get(appId);
        if (openBankConfig == null) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PATH_ERROR, "key为：" + appId);

        }
        // Returns the same object just checked for null.
        return OPEN_BANK_CONFIG_MAP.get(appId);
    }

    /**
     * Same single-config rule as getOpenBankConfig(), but returns that config's appId.
     */
    protected static String checkAppIdOnlyOne() {
        checkConfigInit();
        Set<String> key = OPEN_BANK_CONFIG_MAP.keySet();
        // 仅支持配置文件路径和APPID两个key
        if (key.size() > 2) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_EXIST_MANY_ERROR);
        }
        // Example: map {app1 -> cfg, /a.properties -> cfg} returns "app1" whichever key comes
        // first.
        return OPEN_BANK_CONFIG_MAP.get(key.iterator().next()).getAppId();
    }

    /**
     * Only checks that some config exists; it does not look at initFlag or the client.
     */
    protected static void checkConfigInit() {
        if (OPEN_BANK_CONFIG_MAP.size() == 0) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_NOT_INIT_ERROR);
        }
    }


    /**
     * 通过postNotDecrypt 调用接口，返回泛型结果
     *
     * @param path     请求url路径path字段
     * @param headers  请求头header
     * @param body     请求body
     * @param dataType 返回的参数泛型
     * @return
     */
    protected static <T> T postNotDecrypt(String path, Map<String, String> headers, Object body, TypeReference<T> dataType) {
        // For single-app use; the appId comes from the only loaded config.
        try {
            // Inside the try, so a missing or ambiguous config is also reported as SERVER_ERROR.
            String appId = AbstractApiClient.checkAppIdOnlyOne();
            return sdkRestClient.postNotDecrypt(appId, path, headers, body, dataType);
        } catch (Exception e) {
            // Any failure, local or remote, becomes SERVER_ERROR with the path and the cause.
            throw new OpenBankSdkRunTimeException(ExceptionEnum.SERVER_ERROR, path, e);
        }
    }

    /**
     * Uses the given appId as is; it is not checked against the map here.
     */
    protected static <T> T postNotDecrypt(String appId, String path, Map<String, String> headers, Object body, TypeReference<T> dataType) {
        try {
            return sdkRestClient.postNotDecrypt(appId, path, headers, body, dataType);
        } catch (Exception e) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.SERVER_ERROR, path, e);
        }
    }


    /**
     * Unlike postNotDecrypt, exceptions from the client pass through unwrapped.
     */
    protected HttpResult invoke(String appId, String path, Map<String, String> extraHeaders, Object body, boolean encrypt,
                                Integer httpConnectTimeout, Integer httpReadTimeout) {
        // Timeouts are passed through as given; this class does not fill them in from the config.
        return sdkRestClient.invoke(appId, path, extraHeaders, body, encrypt, httpConnectTimeout, httpReadTimeout);
    }

    protected HttpResult invokeH5Autologin(String appId, String h5Id, Map<String, String> extraHeaders, Object body,
                                           boolean encrypt, Integer httpConnectTimeout, Integer httpReadTimeout) {
        return sdkRestClient.invokeH5Autologin(appId, h5Id, extraHeaders, body, encrypt, httpConnectTimeout, httpReadTimeout);
    }

    /**
     * 文件上传
     *
     * @param key
     * @param file         文件
     * @param filePathName 文件和路径列表
     * @return
     */
    protected static String fileUpload(String key, File file, String filePathName, String container) {
        // The key is passed on unchanged to the file service.
        return FileService.fileUpload(key, file, filePathName, container);
    }

    /**
     * 单文件下载
     *
     * @param appId
     * @param fileNo       文件No
     * @param filePathName 下载文件路径及文件名
     * @param randomPwd
     */
    protected static void fileDownLoad(String appId, String fileNo, String filePathName, String container, String randomPwd) {
        FileService.fileDownLoad(appId, fileNo, filePathName, container, randomPwd);
    }

    // 文件未找到时最多尝试6次，每次间隔5秒
    protected static void filePollingDownLoad(String appId, String fileNo, String filePathName, String container, String randomPwd) {
        // Counts attempts from 1, so the loop runs at most six downloads with up to five 5-second
        // waits, about 25 seconds in all.
        int retryNum = 1;
        // A successful download leaves the loop by break; only a not-found error goes on to
        // another try.
        while (retryNum <= 6) {
            try {
                FileService.fileDownLoad(appId, fileNo, filePathName, container, randomPwd);
                log.debug("第{}次下载成功", retryNum);
                break;
            } catch (OpenBankFileNotFoundException e) {
                log.debug("第{}次下载失败", retryNum);
                // The sixth not-found error ends polling with DOWNLOAD_FILE_SERVER_FAIL and that
                // error's message; any other exception from the download escapes at once without
                // retry.
                if (retryNum == 6) {
                    throw new OpenBankSdkException(ExceptionEnum.DOWNLOAD_FILE_SERVER_FAIL, e.getMessage());
                }
                try {
                    // An interrupted sleep keeps the interrupt status and ends the polling.
                    retryNum++;
                    Thread.sleep(5000L);
                } catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                    throw new OpenBankSdkException(ExceptionEnum.DOWNLOAD_FILE_SERVER_FAIL, e.getMessage());
                }
            }
        }
    }

    /**
     * Verification uses the service chosen by the app's configured signMethod, so the same request
     * can verify differently under CA and non-CA configs.
     */
    protected static boolean verifySign(SignRequest signRequest) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(signRequest.getAppId());
        // The service comes from SignatureEnum by the raw signMethod string stored in the config.
        SignatureService signatureService = SignatureEnum.getSignatureService(openBankConfig.getSignMethod());
        SignatureData signatureData = new SignatureData();
        signatureData.setOpenBankConfig(openBankConfig);
        signatureData.setSignatureStr(signRequest.getSign());
        signatureData.setData(signRequest.getBizData());
        signatureData.setSort(signRequest.isSortable());

        return signatureService.verify(signatureData);
    }

    /**
     * Builds the same signature data as verifySign but without a signature string, and returns the
     * service's new signature.
     */
    protected static String sign(SignRequest signRequest) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(signRequest.getAppId());
        SignatureService signatureService = SignatureEnum.getSignatureService(openBankConfig.getSignMethod());
        SignatureData signatureData = new SignatureData();
        signatureData.setOpenBankConfig(openBankConfig);
        // The sort flag is passed along so the service can decide on field order before signing.
        signatureData.setData(signRequest.getBizData());
        signatureData.setSort(signRequest.isSortable());
        return signatureService.sign(signatureData);
    }

    /**
     * 文件下载列表
     *
     * @param queryRequest 查询参数
     * @return
     */
    protected static FileRsp queryFiles(GetFile queryRequest) {
        // Passed straight to the file service; no config lookup happens here.
        return FileService.queryFiles(queryRequest);
    }

    /**
     * 下载文件
     *
     * @param request
     * @return
     */
    protected String downFile(OrderFileRequest request) {
        // Returns what the file service gives for the order's file download.
        return FileService.downOrderFile(request);
    }

    /**
     * 查询处理进度
     *
     * @param taskName
     * @param queryDownPath
     * @return
     */
    protected List<Progress> queryProgress(String taskName, String queryDownPath) {
        // Passed straight to the file service with the task name and query path.
        return FileService.queryProgress(taskName, queryDownPath);
    }

    /**
     * 上传文件
     *
     * @param request
     * @return
     */
    protected static String imageUpload(OpenAccountImageRequest request) {
        // Uses the request-based upload overload, not the file-and-path one used by fileUpload.
        return FileService.fileUpload(request);
    }
}
