/*
 * Contract for signing, verifying, encrypting and decrypting, each driven by one SignatureData
 * carrying payload and configuration.
 */
package com.pingan.openbank.api.sdk.service;

import com.pingan.openbank.api.sdk.entity.SignatureData;

public interface SignatureService {

	String sign(SignatureData signatureData);
	
	Boolean verify(SignatureData signatureData);
	
	String encrypt(SignatureData signatureData);
	
	String decrypt(SignatureData signatureData);
	
}
