/*
 * Gives a separate OpenBankClient for the Cbel channel, built on one CbelSdkProperties object that
 * is fixed when the singleton is created. invoke turns the body into a string and chooses a send
 * mode from the configured model, or forces the no-sign mode for listed transaction codes.
 * SendFactory then supplies the SendAction that sends it. For inbound messages, outReqVerify and
 * outRespSign do the SM2 work: the signature always covers the plaintext bizContent, and
 * encryption is applied or removed around that. File upload and download are rejected.
 */
package com.pingan.openbank.api.sdk.client;

import cn.com.drabevia.cipher.sm2.SM2CUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.OpenBankClient;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.util.BeanUtil;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.entity.CbelOutReqMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelOutRespMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelSdkProperties;
import com.pingan.openbank.api.sdk.entity.FileRequest;
import com.pingan.openbank.api.sdk.entity.FileRsp;
import com.pingan.openbank.api.sdk.entity.GetFile;
import com.pingan.openbank.api.sdk.entity.OrderFileRequest;
import com.pingan.openbank.api.sdk.entity.ProgressRequest;
import com.pingan.openbank.api.sdk.entity.SdkRequest;
import com.pingan.openbank.api.sdk.entity.SignRequest;
import com.pingan.openbank.api.sdk.enums.ModelEnum;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;
import com.pingan.openbank.api.sdk.service.SendAction;
import com.pingan.openbank.api.sdk.service.SendFactory;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：
 * < 功能模块Cbel - ApiClient >
 * </>
 */
public class CbelApiClient implements OpenBankClient {
	
	private static Logger log = LoggerFactory.getLogger(CbelApiClient.class);

	private static CbelApiClient instance;

	/**
	 * Shared by every call made after construction; the singleton never replaces it.
	 */
	private final CbelSdkProperties properties;

	/**
	 * 实例化:通过默认方式加载配置信息
	 * @return CbelApiClient
	 */
	public synchronized static CbelApiClient getInstance(){
		if (null == instance) {
			// The no-argument form reads the config file from the path conf/config.properties.
			instance = new CbelApiClient("conf/config.properties");
		}
		return instance;
	}

	/**
	 * 实例化:通过编程式方式加载配置信息
	 * @return CbelApiClient
	 */
	public synchronized static <T> CbelApiClient getInstance(T configs){
		// Once an instance exists, the argument is ignored and the existing instance is returned,
		// so a later config has no effect.
		if (null == instance) {
			if (configs instanceof CbelSdkProperties) {
				instance = new CbelApiClient((CbelSdkProperties)configs);
			} else if (configs instanceof String){
				instance = new CbelApiClient((String)configs);
			} else {
				log.error("CbelApiClient初始化失败:没有支持的配置信息");
				// Any type other than CbelSdkProperties or String, including null, gives
				// CONFIG_PATH_ERROR.
				throw new OpenBankSdkException(ExceptionEnum.CONFIG_PATH_ERROR);
			}
		}
		return instance;
	}

	private CbelApiClient(CbelSdkProperties properties){
		if (null == properties) {
			throw new IllegalArgumentException("缺少配置类信息:CbelSdkProperties has bean init");
		}
		this.properties = properties;
	}

	private CbelApiClient(String config){
		this.properties = cbelInit(config);
	}

	/**
	 * 发送请求并获取应答，可以分别发送明文请求和密文请求，具体请求类型对应sdk配置文件中指定的加密开关
	 * 类型为-1时，对应sdk.config.encrypt=false,表示使用明文请求，否则均为密文请求
	 *
	 * @param sdkRequest  接口名称
	 * @return 返回对象
	 */
	@Override
	public <T> T invoke(SdkRequest sdkRequest) {
		// Every exception, including the missing-body OpenBankSdkException below, comes out
		// wrapped in a plain RuntimeException.
		try {
			if (null == sdkRequest.getBody()) {
				throw new OpenBankSdkException(ExceptionEnum.BIZ_CONTENT_PARAM_NOT_FOUND);
			}
			String bizContent;
			// A String body is sent unchanged; any other object is first serialized to JSON.
			if (sdkRequest.getBody() instanceof String) {
				bizContent = (String)sdkRequest.getBody();
			} else {
				bizContent = JSONObject.toJSONString(sdkRequest.getBody());
			}
			String intf = sdkRequest.getInterfaceName();
			Class clz = sdkRequest.getTargetClass();
			// With no target class, the response is returned as a String.
			if (null == clz) {
				clz = String.class;
			}
			//模式
			String model = properties.getModel();
			//明文接口使用原文、不签名模式
			if (properties.txnCodeMap.containsKey(intf)) {
				model = ModelEnum.CBEL_MODEL_NONE.getCode();
			}
			// SendFactory turns the model code into the SendAction that does the signing,
			// encryption and transport.
			SendAction sendAction = SendFactory.send(ModelEnum.getModel(model));
			return (T) sendAction.send(bizContent, clz, intf, properties);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 验证请求报文
	 *
	 * @param signRequest 请求类
	 * @return boolean
	 */
	@Override
	public boolean outReqVerify(SignRequest signRequest) {
		String reqData = signRequest.getBizData();

		CbelOutReqMessageBean reqMessageBean = JSON.parseObject(reqData, CbelOutReqMessageBean.class);
		//验签加解密模式下对bizContent解密
		if (ModelEnum.CBEL_MODEL_SIGN_AND_ENCRYPT.getCode().equals(properties.getModel())) {
			String data;
			try {
				data = SM2CUtil.decryptBase64(reqMessageBean.getBizContent(), properties.getPrivateKey());
			} catch (Exception e) {
				throw new OpenBankSdkException(ExceptionEnum.CBEL_OUT_VERIFY_DECRYPT, e);
			}
			reqMessageBean.setBizContent(data);
		}
		//验证签名
		try {
			// The signed text is the bean serialized without its sign field. It is checked against
			// the hex sign with the configured public key.
			return SM2CUtil.verifySignHex(BeanUtil.beanToString(reqMessageBean, "sign"), properties.getPublicKey(), reqMessageBean.getSign());
		} catch (IOException e) {
			throw new OpenBankSdkException(ExceptionEnum.CBEL_OUT_VERIFY_SIGN, e);
		}
	}

	/**
	 * 返回报文签名
	 *
	 * @param signRequest 请求类
	 * @return String
	 */
	@Override
	public String outRespSign(SignRequest signRequest){
		String bizData = signRequest.getBizData();
		String cnsmrSeqNo = signRequest.getCnsmrSeqNo();
		CbelOutRespMessageBean outRespMessageBean = new CbelOutRespMessageBean();
		outRespMessageBean.setBizContent(bizData);
		outRespMessageBean.setCnsmrSeqNo(cnsmrSeqNo);
		outRespMessageBean.setApplicationId(properties.getApplicationId());
		//对返回报文签名
		try {
			// Signing happens before encryption, so the signature covers the plaintext bizContent,
			// which matches what outReqVerify checks.
			String sign = SM2CUtil.sign(BeanUtil.beanToString(outRespMessageBean, "sign"), properties.getPrivateKey());
			outRespMessageBean.setSign(sign);
			String model = properties.getModel();
			// 对报文内容加密并签名模式，对报文内容加密
			if (ModelEnum.CBEL_MODEL_SIGN_AND_ENCRYPT.getCode().equals(model)) {
				// Only bizContent is encrypted; the sign, sequence number and applicationId stay
				// readable.
				String encry = SM2CUtil.encryptBase64(bizData, properties.getPublicKey());
				outRespMessageBean.setBizContent(encry);
			}

			return JSON.toJSONString(outRespMessageBean);
		} catch (Exception e) {
			throw new OpenBankSdkException(ExceptionEnum.CBEL_OUT_RESP_SIGN, e);
		}
	}
	
	/**
	 * 查询订单文件
	 *
	 * @param getFile 文件请求类
	 * @return FileRsp
	 */
	@Override
	public FileRsp queryOrderFile(GetFile getFile){
		return null;
	}

	/**
	 * 查询下载进度
	 *
	 * @param request 进度请求参数
	 * @return TaskResult
	 */
	@Override
	public <T> T queryProgress(ProgressRequest request){
		return null;
	}

	/**
	 * 下载订单文件
	 *
	 * @param request 订单文件下载请求参数
	 * @return 文件下载地址
	 */
	@Override
	public String orderFileDownload(OrderFileRequest request) {
		return null;
	}

	/**
	 * cbel 模式初始化
	 * @param config
	 * @return
	 */
	private CbelSdkProperties cbelInit(String config){
		// A null path is rejected before any file access. A load failure is rethrown as a runtime
		// exception that carries the path.
		if (config == null) {
			throw new OpenBankSdkException(ExceptionEnum.CONFIG_PATH_ERROR);
		}
		Properties configProperties;
		try {
			configProperties = FileUtil.getProperties(config);
		} catch (Exception e) {
			throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PATH_ERROR, config);
		}
		// The private key, public key, application id and URL are always passed to the Builder,
		// even if missing from the file.
		CbelSdkProperties.Builder builder =
				new CbelSdkProperties.Builder(configProperties.getProperty("cbel.sdk.secure.privateKey"),
				configProperties.getProperty("cbel.sdk.secure.publicKey"),
				configProperties.getProperty("cbel.sdk.applicationId"),
				configProperties.getProperty("cbel.sdk.tran.url"));

		// Each optional key is applied only when it has a non-empty value; otherwise the builder
		// is left as constructed.
		if (StringUtil.areNotEmpty(configProperties.getProperty("cbel.sdk.model"))) {
			builder.model(configProperties.getProperty("cbel.sdk.model"));
		}
		if (StringUtil.areNotEmpty(configProperties.getProperty("cbel.sdk.signType"))) {
			builder.signType(configProperties.getProperty("cbel.sdk.signType"));
		}
		if (StringUtil.areNotEmpty(configProperties.getProperty("cbel.sdk.anonymize.field"))) {
			builder.reqAnonymizeField(configProperties.getProperty("cbel.sdk.anonymize.field"));
		}
		if (StringUtil.areNotEmpty(configProperties.getProperty("cbel.sdk.resp.anonymize.field"))) {
			builder.respAnonymizeField(configProperties.getProperty("cbel.sdk.resp.anonymize.field"));
		}
		if (StringUtil.areNotEmpty(configProperties.getProperty("cbel.sdk.txnCodes"))) {
			builder.cbelSdkTxnCodes(configProperties.getProperty("cbel.sdk.txnCodes"));
		}
		return builder.build();
	}

	@Override
	public String fileUpload(FileRequest fileRequest) {
		// The Cbel channel has no file transfer, so both file methods throw NOT_SUPPORT_OPERATION.
		throw new OpenBankSdkException(ExceptionEnum.NOT_SUPPORT_OPERATION);
	}

	@Override
	public void fileDownLoad(FileRequest fileRequest) {
		throw new OpenBankSdkException(ExceptionEnum.NOT_SUPPORT_OPERATION);
	}

}
