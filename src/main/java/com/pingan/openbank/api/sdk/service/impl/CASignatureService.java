/*
 * Certificate-based SignatureService. Signing loads a signer from the PFX file named in
 * OpenBankConfig. Verification checks a JWS against the configured public key. Encryption and
 * decryption run a JWE with the temporary SM4 key carried in SignatureData. Every failure is
 * rethrown as OpenBankSdkException, so callers handle one exception type; sign rethrows without
 * logging, while the other three log first.
 */
package com.pingan.openbank.api.sdk.service.impl;

import cn.com.drabevia.cipher.jwt.JWT;
import cn.com.drabevia.cipher.jwt.variant.TemporaryKey;

import com.pingan.b2bic.Sign.SignFactory;
import com.pingan.b2bic.Sign.sign.ISign;
import com.pingan.openbank.api.sdk.common.CAVariantJwe;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.SignatureData;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.service.SignatureService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CASignatureService  implements SignatureService{

	private static Logger log = LoggerFactory.getLogger(CASignatureService.class); 

	@Override
	public String sign(SignatureData signatureData) {
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String data = signatureData.getData();
		ISign signTool = null;

		// When no CA type is configured, per StringUtil.isEmpty, "RSA_SOFT" is used.
		String CAType = StringUtil.isEmpty(openBankConfig.getCAType()) ? "RSA_SOFT" : openBankConfig.getCAType();
		try {
			// A new signer is built from the PFX path and password on every call, with null passed
			// as the second argument.
			signTool = new SignFactory().createSignTool(CAType, null,openBankConfig.getPfxPath(), openBankConfig.getPfxPwd());
			// The payload bytes are hashed and signed, and the resulting signature bytes are
			// turned back into a String for the caller.
			return new String(signTool.hashAndSign(data.getBytes()));
				
		} catch (Exception e) {
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWT_ERROR,e);
		}

	}

	@Override
	public Boolean verify(SignatureData signatureData) {
		String jwt = signatureData.getSignatureStr();
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		try {
			// The JWS is checked against the data in signatureData, so the caller must supply the
			// same plain text that was signed.
			return JWT.checkJWS(jwt, openBankConfig.getPublicKey(), signatureData.getData());
		} catch (Exception e) {
			log.error("JWT.checkJWS fail,jwt:["+jwt+"] ,publicKeyStr:["+openBankConfig.getPublicKey()+"] ,plainText:["+signatureData.getData()+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_CHECK_ERROR,e);
		}
	}

	@Override
	public String encrypt(SignatureData signatureData) {
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		String data = signatureData.getData();
		String jwe;
		try {
			// The app id is passed as the key identifier, together with the temporary SM4 key
			// taken from signatureData.
			jwe = CAVariantJwe.encryptJweUseKeyStore(openBankConfig.getAppId(),signatureData.getSm4Key(), data);
		} catch (Exception e) {
			log.error("VariantJwe.encryptJweUseKeyStore fail,kid:["+openBankConfig.getAppId()+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_EN_ERROR,e);
		}
		return jwe; 
	}

	@Override
	public String decrypt(SignatureData signatureData) {
		String data = signatureData.getData();
		OpenBankConfig openBankConfig = signatureData.getOpenBankConfig();
		TemporaryKey sm4Key= signatureData.getSm4Key();
		String decryptJwe;
		try {
			decryptJwe = CAVariantJwe.decryptJwe(data, sm4Key);
		} catch (Exception e) {
			log.error("VariantJwe.decryptJwe fail,jwe:["+data+"]",e);
			throw new OpenBankSdkException(ExceptionEnum.SERCURITY_JWE_DE_ERROR,e);
		}
		return decryptJwe;
	}

}
