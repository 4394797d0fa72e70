/*
 * Serves the bank's open API through a single shared instance that hands every call to the
 * AbstractApiClient parent for HTTP, file, signing and query work. Configuration is loaded into
 * the parent through its static init methods from getInstance(T), while getInstance() only creates
 * or returns the instance, so config has to be loaded before requests that need it. Most request
 * methods first work out an appId key the same way: the request's appId, else its config file
 * path, else the result of checkAppIdOnlyOne(). That key picks the OpenBankConfig and is passed to
 * the matching parent method.
 */
package com.pingan.openbank.api.sdk.client;

import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.OpenBankClient;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.helper.AbstractApiClient;
import com.pingan.openbank.api.sdk.common.http.HttpResult;
import com.pingan.openbank.api.sdk.entity.FileRequest;
import com.pingan.openbank.api.sdk.entity.GetFile;
import com.pingan.openbank.api.sdk.entity.OpenAccountImageRequest;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.OrderFileRequest;
import com.pingan.openbank.api.sdk.entity.ProgressRequest;
import com.pingan.openbank.api.sdk.entity.SdkRequest;
import com.pingan.openbank.api.sdk.entity.SignRequest;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：
 * < 功能模块 - AbstractApiClient - ApiClient >
 *
 * </>
 */
public class ApiClient extends AbstractApiClient implements OpenBankClient {

    private static Logger log = LoggerFactory.getLogger(ApiClient.class);

    /**
     * Lazily created and shared by both getInstance overloads; both are synchronized on the class,
     * so only one instance is built.
     */
    private static ApiClient instance;

    /**
     * 实例化:通过默认方式加载配置信息
     * @return ApiClient
     */
    public synchronized static <T> ApiClient getInstance(){
        if (null == instance) {
            instance = new ApiClient();
            // Logs the JVM encoding and default charset only when the instance is first built.
            log.info("file.encoding=" + System.getProperty("file.encoding") + " , Default Charset=" + Charset.defaultCharset());
        }
        return instance;
    }

    /**
     * 初始化多个API实例
     * @param configs 配置文件对象
     * @return
     */
    public synchronized static <T> ApiClient getInstance(T configs){
        // A null argument fails every instanceof test and reaches the exception branch. Config is
        // loaded on every call, even when the instance already exists.
        if (configs instanceof Set) {
            initProperties((Set<String>)configs);
        } else if (configs instanceof String) {
            initProperties((String)configs);
        } else if (configs instanceof Properties) {
            initProperties((Properties)configs);
        } else {
            log.error("ApiClient初始化失败:没有支持的配置信息");
            throw new OpenBankSdkException(ExceptionEnum.CONFIG_PATH_ERROR, "配置文件不能为空");
        }

        // The instance always comes from the no-argument constructor, since the config was already
        // loaded statically above.
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient(){
    }

    private ApiClient(String configPath){
        super.init(configPath);
    }

    private ApiClient(Properties properties){
        super.init(properties,"");
    }

    private ApiClient(Set<String> configPaths){
        if(null != configPaths && configPaths.size() > 0){
            super.init(configPaths);
        }else{
            super.init();
        }
    }

    private static void initProperties(Set<String> configs){
        // A null or empty set falls back to the parent's no-argument init.
        if(null != configs && configs.size() > 0){
            AbstractApiClient.init(configs);
        }else{
            AbstractApiClient.init();
        }
    }

    private static void initProperties(String config){
        AbstractApiClient.init(config);
    }

    private static void initProperties(Properties properties){
        AbstractApiClient.init(properties,"");
    }

    @Override
    public <T> T invoke(SdkRequest sdkRequest) {
        // A null request gets CONFIG_NULL_ERROR before any appId lookup.
        if (sdkRequest == null) {
            throw new OpenBankSdkException(ExceptionEnum.CONFIG_NULL_ERROR);
        }

        String appId = sdkRequest.getAppId();
        // With no appId, the config file path becomes the lookup key for getOpenBankConfig.
        if (StringUtil.isEmpty(appId)) {
            String configFilePath = sdkRequest.getConfigFilePath();
            if(StringUtil.isEmpty(configFilePath)){
                appId = checkAppIdOnlyOne();
            }else{
                appId = configFilePath;
            }
        }

        // Whether the body is encrypted comes from the resolved config, not from the request.
        boolean encrypt = super.getOpenBankConfig(appId).getEncrypt();
        String path = sdkRequest.getInterfaceName();
        Object body = sdkRequest.getBody();
        Map<String, String> extraHeaders = sdkRequest.getExtraHeaders();
        HttpResult httpResult = super.invoke(appId, path, extraHeaders, body, encrypt, sdkRequest.getHttpConnectTimeout(), sdkRequest.getHttpReadTimeout());
        // With a target class, the response data is parsed as JSON into it. Without one, the raw
        // HttpResult is returned through an unchecked cast, so the caller's T must be HttpResult
        // or the caller's assignment throws ClassCastException.
        if( null != sdkRequest.getTargetClass() ){
            String bizContent = httpResult.getData();
            log.info("HTTP请求返回报文：{}", bizContent);
            // An empty response body gives null rather than a parse attempt.
            if (StringUtil.isEmpty(bizContent)) {
                return null;
            }
            return (T) JSON.parseObject(bizContent, sdkRequest.getTargetClass());
        }
        return (T) httpResult;
    }
    
    /**
     * 上传文件到pa-open-bank 服务器上
     *
     * @param fileRequest 文件路径上传流程中指定
     * @return {"msgType":"document.file.upload.response","status":"success","details":"
     * {\"fileNo\":\"5ce45c50231b417092db5d1a8030c1f7\"}"}
     */
    @Override
    public String fileUpload(FileRequest fileRequest) {

    	String appId = fileRequest.getAppId();
        if (StringUtil.isEmpty(appId)) {
        	String configFilePath = fileRequest.getConfigFilePath();
            if(StringUtil.isEmpty(configFilePath)){
                appId = checkAppIdOnlyOne();
            }else{
                appId = configFilePath;
            }
        }

    	File file = fileRequest.getFile();
    	String filePathName = fileRequest.getFilePathName();
    	
        // The fourth argument is passed as null.
        return super.fileUpload(appId, file, filePathName, null);
    }
    
    /**
     * 文件下载
     *
     * @param fileRequest 文件路径下载流程中指定
     */
    @Override
    public void fileDownLoad(FileRequest fileRequest) {
    	
    	String appId    = fileRequest.getAppId();
    	String fileNo   = fileRequest.getFileNo();
    	String filePathName = fileRequest.getFilePathName();
    	
        // fileNo is checked before the appId is resolved, so a missing file number fails even when
        // no config could be found.
        if (StringUtil.isEmpty(fileNo)) {
            log.info("下载文件失败，文件名或者文件编号不能为空！");
            throw new OpenBankSdkException(ExceptionEnum.UPLOAD_FILE_FAIL, "下载文件失败，文件名或者文件编号不能为空");
        }
        
        if (StringUtil.isEmpty(appId)) {
        	String configFilePath = fileRequest.getConfigFilePath();
            if(StringUtil.isEmpty(configFilePath)){
                appId = checkAppIdOnlyOne();
            }else{
                appId = configFilePath;
            }
        }
        
        OpenBankConfig openBankConfig = super.getOpenBankConfig(appId);

        String container = fileRequest.getContainer();
        // The request's container takes priority; the configured container is used only when the
        // request's is empty.
        container = StringUtil.isEmpty(container) ? openBankConfig.getContainer():container;

        // Container "04" goes through the parent's polling download, and every other value through
        // the plain download.
        if("04".equals(container)){
        	AbstractApiClient.filePollingDownLoad(appId, fileNo, filePathName, container, fileRequest.getRandomPwd());
        }else{
        	AbstractApiClient.fileDownLoad(appId, fileNo, filePathName, container, fileRequest.getRandomPwd());
        }
    }

	@Override
	public boolean outReqVerify(SignRequest signRequest) {
		
	    String appId = signRequest.getAppId();
	    String configFilePath = signRequest.getConfigFilePath();
	    // Only a null appId (not an empty one) is replaced, and the replacement is written into
	    // the caller's SignRequest.
	    if( appId == null && configFilePath != null ) {
	    	signRequest.setAppId(configFilePath);
	    }
	    
	    boolean verifySign = super.verifySign(signRequest);

		// A failed check throws, so this method returns true whenever it returns at all.
		if (!verifySign) {
            throw new OpenBankSdkRunTimeException(ExceptionEnum.SDK_API_SIGN_FAIL);
        }

		return verifySign;
	}
	
	@Override
	public String outRespSign(SignRequest signRequest) {
		
		String appId = signRequest.getAppId();
	    String configFilePath = signRequest.getConfigFilePath();
	    if( appId == null && configFilePath != null ) {
	    	signRequest.setAppId(configFilePath);
	    }

		return super.sign(signRequest);
	}

    @Override
    public <T> T queryOrderFile(GetFile getFile) {
        String appId = getFile.getAppId();
        if (StringUtil.isEmpty(appId)) {
            String configFilePath = getFile.getConfigFilePath();
            if(StringUtil.isEmpty(configFilePath)){
                appId = checkAppIdOnlyOne();
            }else{
                appId = configFilePath;
            }
        }
        // The resolved key is written back into the request because the parent's queryFiles reads
        // it from there.
        getFile.setAppId(appId);
        return (T)super.queryFiles(getFile);
    }

    @Override
    public String orderFileDownload(OrderFileRequest request) {
        String appId = request.getAppId();
        if (StringUtil.isEmpty(appId)) {
            String configFilePath = request.getConfigFilePath();
            if(StringUtil.isEmpty(configFilePath)){
                appId = checkAppIdOnlyOne();
            }else{
                appId = configFilePath;
            }
        }
        request.setAppId(appId);
        return super.downFile(request);
    }

    /**
     * 查询下载进度
     * @param request 进度请求参数
     * @return TaskResult
     */
    @Override
    public <T> T queryProgress(ProgressRequest request){
        // No appId is resolved here; only the task name and download path are passed on.
        return (T)super.queryProgress(request.getTaskName(), request.getDownPath());
    }

    @Override
    public String uploadOpenAccountImage(OpenAccountImageRequest request) {
        String appId = request.getAppId();
        if (StringUtil.isEmpty(appId)) {
            String configFilePath = request.getConfigFilePath();
            if(StringUtil.isEmpty(configFilePath)){
                appId = checkAppIdOnlyOne();
            }else{
                appId = configFilePath;
            }
            // The request is updated only when an appId had to be resolved, since the parent's
            // imageUpload reads it from the request.
            request.setAppId(appId);
        }
        return super.imageUpload(request);
    }
}
