package com.pingan.openbank.api.sdk;

import com.pingan.openbank.api.sdk.entity.FileRequest;
import com.pingan.openbank.api.sdk.entity.GetFile;
import com.pingan.openbank.api.sdk.entity.OpenAccountImageRequest;
import com.pingan.openbank.api.sdk.entity.OrderFileRequest;
import com.pingan.openbank.api.sdk.entity.ProgressRequest;
import com.pingan.openbank.api.sdk.entity.SdkRequest;
import com.pingan.openbank.api.sdk.entity.SignRequest;

/**
 * 功能描述：
 * < 功能模块 - OpenBankClient - ApiClient >
 *
 * </>
 */
public interface OpenBankClient {
	
	/**
	 * 发送请求并获取应答，可以分别发送明文请求和密文请求，具体请求类型对应sdk配置文件中指定的加密开关
	 * 类型为-1时，对应sdk.config.encrypt=false,表示使用明文请求，否则均为密文请求
	 * @param sdkRequest
	 * @return T 业务报文
	 */
    <T> T invoke(SdkRequest sdkRequest);

    /**
     * 上传文件
     * @param fileRequest 请求对象
     * @return String 文件编号
     */
    String fileUpload(FileRequest fileRequest);
    
    /**
     * 下载文件
     * @param fileRequest 请求对象
     */
    void fileDownLoad(FileRequest fileRequest);
    
    /**
     * 验证请求报文
     * @param signRequest 请求对象
     * @return boolean
     */
    boolean outReqVerify(SignRequest signRequest);
    
    /**
     * 返回报文签名
     * @param signRequest 请求对象
     * @return String 返回报文
     */
    String outRespSign(SignRequest signRequest);

    /**
     * 查询订单文件下载地址
     * @param getFile 请求对象
     * @return T 响应对象
     */
    <T> T queryOrderFile(GetFile getFile);

    /**
     * 下载订单文件
     * @param request 订单文件下载请求类
     * @return filePath文件存放路径
     */
    String orderFileDownload(OrderFileRequest request);

    /**
     * 查询下载进度
     * @param request 下载进度请求类
     * @return 任务进度响应类
     */
    <T> T queryProgress(ProgressRequest request);
    
    /**
     * 上传图片
     * @param request
     * @param <T>
     * @return
     */
    default <T> T uploadOpenAccountImage(OpenAccountImageRequest request){
        // Implementations that do not override this return null and upload nothing. ApiClient
        // overrides it; CbelApiClient does not, so it returns null there.
        return null;
    };
}
