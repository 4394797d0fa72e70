/*
 * SM2 SignatureService built on JWS and JWE. When the sort flag is set, sign and verify first
 * normalise the payload with SignSortUtils, then produce or check a JWS tagged with the app id.
 * encrypt and decrypt choose their method from the configured encrypt method: JWE selects a
 * standard JWE using the public or private key, and any other value selects the SM4-based variant
 * JWE. Each private helper logs its failure and wraps it in an OpenBankSdkException with its own
 * error code.
 */
package com.pingan.openbank.api.sdk.service.impl;

import cn.com.drabevia.cipher.jwt.JWT;
import cn.com.drabevia.cipher.jwt.variant.VariantJwe;

import com.pingan.openbank.api.sdk.common.util.SignSortUtils;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.SignatureData;
import com.pingan.openbank.api.sdk.enums.EncryptMethodEnum;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.service.SignatureService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM2SignatureService implements SignatureService{

	private static Logger log = LoggerFactory.getLogger(SM2SignatureService.class); 
	
	@Override
	public String sign(SignatureData signatureData) {
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String data = signatureData.getData();
		// verify applies the same transformation when the flag is set; if the flag differs between
		// the two sides, the signed and checked texts differ and the check fails.
		if(signatureData.getSort()){
			data= SignSortUtils.getSignPlainText(data);
		}
		String jwt;
		try {
			// The app id is passed as the kid of the JWS.
			jwt = JWT.signJWS(openBankConfig.getAppId(), openBankConfig.getAppPrivateKey(), data);
		} catch (IOException e) {
			log.error("JWT.signJWS fail,kid:["+openBankConfig.getAppId()+"] ,plainText:["+data+"]",e);
			// Only IOException is caught here; runtime exceptions from signing propagate
			// unwrapped.
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWT_ERROR,e);
		}
		return jwt;
	}

	@Override
	public Boolean verify(SignatureData signatureData) {
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String data  = signatureData.getData();
		String signature  = signatureData.getSignatureStr();
		if(signatureData.getSort()){
			data= SignSortUtils.getSignPlainText(data);
		}
		try {
			return JWT.checkJWS(signature, openBankConfig.getPublicKey(), data);
		} catch (Exception e) {
			log.error("JWT.checkJWS fail,jwt:["+signature+"] ,publicKeyStr:["+openBankConfig.getPublicKey()+"] ,plainText:["+data+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_CHECK_ERROR,e);
		}
	}

	@Override
	public String encrypt(SignatureData signatureData) {
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String data = signatureData.getData();
		String encryptMethod = openBankConfig.getEncryptMethod();
		String encryptStr = null;
		// Because the constant comes first, a null encryptMethod falls to the SM4 branch instead
		// of throwing.
		if(EncryptMethodEnum.JWE.getEncryptMethod().equals(encryptMethod)){
			encryptStr = encryptData(openBankConfig.getAppId(),openBankConfig.getPublicKey(),data);
		}else{
			// The SM4 variant gets the configured public key as its main key, while decrypt passes
			// the app private key to the same parameter.
			encryptStr = encryptDataWithSM4(openBankConfig.getAppId(),openBankConfig.getPublicKey(),data);
		}
		return encryptStr;
	}

	@Override
	public String decrypt(SignatureData signatureData) {
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String encryptStr = signatureData.getData();
		String encryptMethod = openBankConfig.getEncryptMethod();
		String decryptStr = null;
		// This must pick the same branch encrypt chose for the data, because a standard JWE and a
		// variant JWE are read by different routines.
		if(EncryptMethodEnum.JWE.getEncryptMethod().equals(encryptMethod)){
			decryptStr = decryptData(encryptStr,openBankConfig.getAppPrivateKey());
		}else{
			decryptStr = decryptDataWithSM4(encryptStr,openBankConfig.getAppPrivateKey());
		}
		return decryptStr;
	}

	/**
	 * Standard JWE creation; any exception is logged with the kid and key and mapped to the
	 * encryption error code.
	 */
	private String encryptData(String kid,String publicKeyStr,String plainText){
		String jwe;
		try {
			jwe = JWT.signJWE(kid, publicKeyStr, plainText);
		} catch (Exception e) {
			log.error("JWT.signJWE fail,kid:["+kid+"] ,publicKeyStr:["+publicKeyStr+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_EN_ERROR,e);
		}
		return jwe;
	}
	private String encryptDataWithSM4(String kid,String mainKey,String plainText){
		String jwe;
		try {
			jwe = VariantJwe.encryptJweUseKeyStore(kid, mainKey, plainText);
		} catch (Exception e) {
			log.error("VariantJwe.encryptJweUseKeyStore fail,kid:["+kid+"] ,publicKeyStr:["+mainKey+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_EN_ERROR,e);
		}
		return jwe; 
	}
	
	private String decryptDataWithSM4(String jwe,String mainKey){
		String plainText;
		try {
			plainText = VariantJwe.decryptJwe(jwe, mainKey);
		} catch (Exception e) {
			log.error("VariantJwe.decryptJwe fail,jwe:["+jwe+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_DE_ERROR,e);
		}
		return plainText;
	}
	
	/**
	 * Standard JWE decryption with the app private key; any exception is mapped to the decryption
	 * error code.
	 */
	private String decryptData(String jwe, String privateKeyStr){
		String result;
		try {
			result = JWT.decryptJWE(jwe, privateKeyStr);
		} catch (Exception e) {
			log.error("JWT.decryptJWE fail,jwe:["+jwe+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_DE_ERROR,e);
		}
		return result;
	}
}
