/*
 * Sends H5 requests through a lazily created singleton that reuses the shared AbstractApiClient
 * configuration and HTTP machinery. The first getInstance call builds the instance from a Set of
 * config paths, a single path or a Properties object. Later calls keep that instance and load
 * further configurations into the shared OPEN_BANK_CONFIG_MAP, keyed by both appId and config
 * path. invoke picks a configuration from the request, delegates to invokeH5Autologin and
 * optionally parses the returned data. File and signing operations throw NOT_SUPPORT_OPERATION,
 * and the order-file and progress queries return null.
 */
package com.pingan.openbank.api.sdk.client;

import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.OpenBankClient;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.helper.AbstractApiClient;
import com.pingan.openbank.api.sdk.common.http.HttpResult;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.entity.FileRequest;
import com.pingan.openbank.api.sdk.entity.FileRsp;
import com.pingan.openbank.api.sdk.entity.GetFile;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.OrderFileRequest;
import com.pingan.openbank.api.sdk.entity.ProgressRequest;
import com.pingan.openbank.api.sdk.entity.SdkRequest;
import com.pingan.openbank.api.sdk.entity.SignRequest;
import com.pingan.openbank.api.sdk.enums.InitTypeEnum;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * H5发起客户端
 *
 */
public class H5Client extends AbstractApiClient implements OpenBankClient {
    private static Logger log = LoggerFactory.getLogger(H5Client.class);

    /**
     * Set only inside the synchronized getInstance methods, so one instance is shared by every
     * caller.
     */
    private static H5Client instance = null;

    /**
     * On the first call this loads the default H5 configuration; later calls return the existing
     * instance without loading anything.
     */
    public static synchronized <T> H5Client getInstance() {
        if (null == instance) {
            instance = new H5Client();
        }
        return instance;
    }

    /**
     * 通过configPath来区分商户加载的配置文件
     * 可以选择一次加载一份配置文件，也可以选择一次加载多份配置文件
     *
     * @param obj configPath: 在项目资源下配置指向文件
     * @return H5Client
     */
    public static synchronized <T> H5Client getInstance(T obj) {
        // First call: the runtime type of obj selects the constructor, and any other type,
        // including null, throws CONFIG_PATH_ERROR.
        if (null == instance) {
            if (obj instanceof Set) {
                instance = new H5Client((Set<String>) obj);
            } else if (obj instanceof String) {
                instance = new H5Client((String) obj);
            } else if (obj instanceof Properties) {
                instance = new H5Client((Properties) obj);
            } else {
                //打印错误日志信息并抛出异常
                log.error("初始化失败：配置文件不能为空");
                throw new OpenBankSdkException(ExceptionEnum.CONFIG_PATH_ERROR, "配置文件不能为空");
            }
        } else {
            // Instance already exists: the configuration is added to the shared map instead, and
            // an unrecognized type or null is ignored without error.
            if (obj instanceof String) {
                String configPath = (String) obj;
                getPropertiesIntoMap(configPath);
            } else if (obj instanceof Set) {
                Set<String> configPathSet = (Set<String>) obj;
                for (String configPath : configPathSet) {
                    getPropertiesIntoMap(configPath);
                }
            } else if (obj instanceof Properties) {
                // Properties carry no file path, so an empty string is passed as the path.
                AbstractApiClient.initByType((Properties) obj, "", InitTypeEnum.H5);
            }
        }
        return instance;
    }

    /**
     * 从指定的配置文件路径中获取配置文件内容方法
     *
     * @param configPath 配置文件路径
     */
    private static void getPropertiesIntoMap(String configPath) {
        // A path that is already cached is skipped entirely, so changes to an already loaded file
        // are not picked up by calling again.
        OpenBankConfig openBankConfig = OPEN_BANK_CONFIG_MAP.get(configPath);
        if (openBankConfig == null) {
            Properties properties = null;
            try {
                properties = FileUtil.getProperties(configPath);
            } catch (Exception e) {
                // 打印异常日志信息并抛出异常
                log.error("解析配置文件 {}失败", configPath, e);
                // Any load failure is wrapped, with the path as the message argument.
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PATH_ERROR, configPath);
            }
            OpenBankConfig bankConfig = new OpenBankConfig();
            bankConfig.setAppPrivateKey(properties.getProperty("appPrivateKey"));
            bankConfig.setPublicKey(properties.getProperty("publicKey"));
            bankConfig.setAppId(properties.getProperty("appId"));
            bankConfig.setBaseUrl(properties.getProperty("baseUrl"));
            bankConfig.setAppSecret(properties.getProperty("appSecret"));
            bankConfig.setScope(properties.getProperty("scope"));
            // Optional keys are set only when present and non-empty; otherwise the fields keep
            // whatever a new OpenBankConfig holds.
            if (StringUtil.areNotEmpty(properties.getProperty("userCode"))) {
                bankConfig.setUserCode(properties.getProperty("userCode"));
            }
            if (StringUtil.areNotEmpty(properties.getProperty("encrypt"))) {
                // Boolean.valueOf yields true only for "true" in any letter case; any other text
                // gives false.
                bankConfig.setEncrypt(Boolean.valueOf(properties.getProperty("encrypt")));
            }
            if (StringUtil.areNotEmpty(properties.getProperty("encryptMethod"))) {
                bankConfig.setEncryptMethod(properties.getProperty("encryptMethod"));
            }
            //可选配置
            if (StringUtil.areNotEmpty(properties.getProperty("signMethod"))) {
                bankConfig.setSignMethod(properties.getProperty("signMethod"));
            }
            if (StringUtil.areNotEmpty(properties.getProperty("fileUploadUrl"))) {
                bankConfig.setFileUploadUrl(properties.getProperty("fileUploadUrl"));
            }
            if (StringUtil.areNotEmpty(properties.getProperty("fileDownLoadUrl"))) {
                bankConfig.setFileDownLoadUrl(properties.getProperty("fileDownLoadUrl"));
            }
            //是否启用 http 代理
            if (StringUtil.areNotEmpty(properties.getProperty("enableProxy")) && "true".equals(properties.getProperty("enableProxy"))) {
                bankConfig.setEnableProxy(true);
                bankConfig.setProxyHost(properties.getProperty("proxyHost"));
                bankConfig.setProxyPort(Integer.valueOf(properties.getProperty("proxyPort")));
            }
            //token 刷新间隔
            bankConfig.setTokenInterval(properties.getProperty("refreshTokenInterval"));

            //校验参数非空
            if (StringUtil.isEmpty(bankConfig.getAppPrivateKey())) {
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appPrivateKey", configPath);
            }
            if (StringUtil.isEmpty(bankConfig.getPublicKey())) {
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "publicKey", configPath);
            }
            if (StringUtil.isEmpty(bankConfig.getAppId())) {
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appId", configPath);
            }
            if (StringUtil.isEmpty(bankConfig.getBaseUrl())) {
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "baseUrl", configPath);
            }
            if (StringUtil.isEmpty(bankConfig.getAppSecret())) {
                throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PARAM_ERROR, "appSecret", configPath);
            }
            // An existing appId entry is kept: if files a and b both declare appId X, key X keeps
            // a's config while key b maps to b's config.
            if (OPEN_BANK_CONFIG_MAP.get(bankConfig.getAppId()) == null) {
                OPEN_BANK_CONFIG_MAP.put(bankConfig.getAppId(), bankConfig);
            }
            if (configPath != null && OPEN_BANK_CONFIG_MAP.get(configPath) == null) {
                OPEN_BANK_CONFIG_MAP.put(configPath, bankConfig);
            }
        }

    }

    private H5Client() {
        AbstractApiClient.initByType(InitTypeEnum.H5);
    }

    private H5Client(String configPath) {
        AbstractApiClient.initByType(configPath, InitTypeEnum.H5);
    }

    private H5Client(Properties properties) {
        AbstractApiClient.initByType(properties, "", InitTypeEnum.H5);
    }

    /**
     * A null or empty set still creates the instance, but no configuration is loaded.
     */
    private H5Client(Set<String> configPathSet) {
        if (null != configPathSet && configPathSet.size() > 0) {
            AbstractApiClient.initByType(configPathSet, InitTypeEnum.H5);
        }
    }

    /**
     * H5调用发起
     *
     * @param sdkRequest sdk请求对象
     * @param <T>        泛型
     * @return 返回结果
     */
    @Override
    public <T> T invoke(SdkRequest sdkRequest) {
        // The appId, if set, is used directly as the config map key.
        String clientId = sdkRequest.getAppId();
        String h5Id = sdkRequest.getInterfaceName();
        //业务参数
        Object body = sdkRequest.getBody();
        Map<String, String> extraHeaders = sdkRequest.getExtraHeaders();

        // Fallback order: explicit appId, then the config file path (a path loaded earlier is also
        // a map key), then checkAppIdOnlyOne.
        if (StringUtil.isEmpty(clientId)) {
            String configFilePath = sdkRequest.getConfigFilePath();
            if (StringUtil.isEmpty(configFilePath)) {
                clientId = checkAppIdOnlyOne();
            } else {
                clientId = configFilePath;
            }
        }
        OpenBankConfig openBankConfig = getOpenBankConfig(clientId);
        boolean autoEncrypt = openBankConfig.getEncrypt();

        // Request-level connect and read timeouts are passed through with the resolved client key
        // and the config's encrypt flag.
        HttpResult httpResult = super.invokeH5Autologin(clientId, h5Id, extraHeaders, body, autoEncrypt, sdkRequest.getHttpConnectTimeout(), sdkRequest.getHttpReadTimeout());
        // With a target class the data is parsed by fastjson, and empty data gives null; otherwise
        // the raw HttpResult is returned through an unchecked cast, so a mismatched T only fails
        // in the caller.
        if (sdkRequest.getTargetClass() != null) {
            String data = httpResult.getData();
            if (StringUtil.isEmpty(data)) {
                return null;
            }
            return (T) JSON.parseObject(data, sdkRequest.getTargetClass());
        } else {
            return (T) httpResult;
        }
    }

    /**
     * 上传文件
     *
     * @param fileRequest 文件请求对象
     * @return 返回结果
     */
    @Override
    public String fileUpload(FileRequest fileRequest) {
        // File transfer is not supported by the H5 client.
        throw new OpenBankSdkException(ExceptionEnum.NOT_SUPPORT_OPERATION);
    }

    /**
     * 下载文件
     *
     * @param fileRequest 文件请求对象
     */
    @Override
    public void fileDownLoad(FileRequest fileRequest) {
        throw new OpenBankSdkException(ExceptionEnum.NOT_SUPPORT_OPERATION);
    }

    @Override
    public boolean outReqVerify(SignRequest signRequest) {
        // Signing and verifying outside requests is likewise not supported here.
        throw new OpenBankSdkException(ExceptionEnum.NOT_SUPPORT_OPERATION);
    }

    @Override
    public String outRespSign(SignRequest signRequest) {
        throw new OpenBankSdkException(ExceptionEnum.NOT_SUPPORT_OPERATION);
    }

    @Override
    public FileRsp queryOrderFile(GetFile getFile) {
        // Unlike the unsupported operations above, these queries return null instead of throwing,
        // so callers must check for null.
        return null;
    }

    @Override
    public String orderFileDownload(OrderFileRequest orderFileRequest) {
        return null;
    }

    @Override
    public <T> T queryProgress(ProgressRequest progressRequest) {
        return null;
    }
}
