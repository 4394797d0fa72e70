/*
 * Sends a business payload to the bank gateway with signing and encryption, then decrypts and
 * verifies the reply. The send method builds an HTTP client from the properties and wraps bizData
 * in a request bean tagged with the transaction code. It signs the bean, encrypts its content,
 * posts it, then reverses those steps on the response before mapping it to the caller's class.
 */
package com.pingan.openbank.api.sdk.service.impl;

import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.common.http.CbelHttpClient;
import com.pingan.openbank.api.sdk.common.util.SimpleMessageUtil;
import com.pingan.openbank.api.sdk.entity.CbelReqMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelRespMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelSdkProperties;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;
import com.pingan.openbank.api.sdk.secure.Cipher;
import com.pingan.openbank.api.sdk.secure.CipherFactory;
import com.pingan.openbank.api.sdk.service.SendAction;

public class SendBySignAndEncrypt implements SendAction {

    @Override
    public <T> T send(String bizData, Class<T> clz, String txnCode, CbelSdkProperties properties) throws Exception {
        //1、请求初始化
        CbelHttpClient client;
        // Without a configured client bean, a default-constructed client is used.
        if (null == properties.getClientBean()) {
            client = new CbelHttpClient();
        } else {
            client = new CbelHttpClient(properties.getClientBean());
        }

        //2、构建请求对象
        CbelReqMessageBean reqMessageBean = SimpleMessageUtil.buildReqMessage(bizData, properties);
        reqMessageBean.setTxnCode(txnCode);

        //3、签名并加密
        Cipher cipher = CipherFactory.getCipher("SM2C");
        // Signing comes before encryption, so the signature is computed over the plaintext
        // bizContent; the same cipher instance is reused for the response.
        cipher.reqSign(reqMessageBean, properties.getPrivateKey());
        String encry = cipher.encryptBase64(reqMessageBean.getBizContent(), properties.getPublicKey());
        reqMessageBean.setBizContent(encry);

        //4、发送请求
        String resp = client.request(reqMessageBean, properties);

        //5、解析并验证应答
        CbelRespMessageBean respBean = JSON.parseObject(resp, CbelRespMessageBean.class);
        // Any respCode other than the string "200" fails with code 800000, and the body is never
        // decrypted.
        if (!"200".equals(respBean.getRespCode())) {
            throw new OpenBankSdkException("800000", respBean.getRespCode() + "-" + respBean.getRespMsg());
        }
        String encryptText = respBean.getBizContent();
        // Decryption comes before verification, so respVerify sees the plaintext bizContent.
        respBean.setBizContent(cipher.decryptBase64(encryptText, properties.getPrivateKey()));
        if (!cipher.respVerify(respBean, properties.getPublicKey())) {
            throw new OpenBankSdkException(ExceptionEnum.SERCURITY_CHECK_ERROR);
        }

        //6、返回信息
        return SimpleMessageUtil.parseRespMessage(respBean, clz);
    }

}
