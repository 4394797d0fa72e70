/*
 * RSA SignatureService. sign and verify first normalise the payload with
 * SignSortUtils.getSignPlainText, then sign or check its UTF-8 bytes with RSACoder. Signing uses
 * the app private key and verification uses the configured public key. Encryption and decryption
 * are identity operations that return the payload unchanged.
 */
package com.pingan.openbank.api.sdk.service.impl;

import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.util.SignSortUtils;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.SignatureData;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.service.SignatureService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsa.RSACoder;

public class RSASignatureService implements SignatureService{

	private static Logger log = LoggerFactory.getLogger(RSASignatureService.class); 
	/**
	 * RSA auto sort
	 * 
	 */
	@Override
	public String sign(SignatureData signatureData) {
		String data = signatureData.getData();
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String signPlainText=SignSortUtils.getSignPlainText(data);
		// If normalisation produces an empty text, nothing is signed and sign returns null.
		if(!StringUtil.isEmpty(signPlainText)){
			try {
				String signature = RSACoder.sign(signPlainText.getBytes("utf-8"), openBankConfig.getAppPrivateKey());
				// Any CR or LF characters in the coder's output are removed, so a signature
				// wrapped over several lines becomes one continuous string.
				signature=signature.replaceAll("\n","").replaceAll("\r","");
				return signature;
			} catch (Exception e) {
				log.error("RSA.sign fail,kid:["+openBankConfig.getAppId()+"] ,plainText:["+data+"]",e);
				throw new OpenBankSdkException(ExceptionEnum.SERCURITY_SIGNANDVEIFY_ERROR,e);
			}
		}
		return null;
	}
	/**
	 * 
	 * RSA check sort
	 */

	@Override
	public Boolean verify(SignatureData signatureData) {
		String data = signatureData.getData();
		String jws = signatureData.getSignatureStr();
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String signPlainText=SignSortUtils.getSignPlainText(data);
		// Starts as false, so an empty normalised text reports a failed check instead of throwing.
		boolean check=false ;
		if(!StringUtil.isEmpty(signPlainText)){
			try {
				check = RSACoder.verify(signPlainText.getBytes("utf-8"), openBankConfig.getPublicKey(), jws);
			} catch (Exception e) {
				log.error("RSA.verify fail,signatureStr:["+jws+"] ,publicKeyStr:["+openBankConfig.getPublicKey()+"] ,plainText:["+data+"]",e);
				throw new OpenBankSdkException(ExceptionEnum.SERCURITY_SIGNANDVEIFY_ERROR,e);
			}
		}
		return check;
	}
	
	
	@Override
	public String encrypt(SignatureData signatureData) {
		// This mode has no encryption: the data passes through as is, and decrypt below mirrors
		// this.
		return signatureData.getData();
	}

	@Override
	public String decrypt(SignatureData signatureData) {
		return signatureData.getData();
	}

}
