/*
 * Sends a signed request and checks the signature on the reply. It builds the request bean, sets
 * the transaction code, signs it with the SM2C cipher and the configured private key, and posts
 * it. The response code must be "200", the response is then verified with the same cipher and the
 * configured public key, and finally the payload is converted to the requested class.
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

public class SendBySign implements SendAction
{
    /**
     * send
     */
    public <T> T send(final String bizData, final Class<T> clz, final String txnCode, CbelSdkProperties properties) throws Exception
    {
        CbelHttpClient client;
        if (null == properties.getClientBean())
        {
            client = new CbelHttpClient();
        }
        else
        {
            client = new CbelHttpClient(properties.getClientBean());
        }
        CbelReqMessageBean reqMessageBean = SimpleMessageUtil.buildReqMessage(bizData, properties);
        reqMessageBean.setTxnCode(txnCode);
        
        // The algorithm is fixed to SM2C here; the cipher is looked up once and reused for the
        // response check.
        Cipher cipher = CipherFactory.getCipher("SM2C");
        // Signing comes after setTxnCode so the signed text reflects the final field values; a
        // field changed after this line would no longer match the signature.
        cipher.reqSign(reqMessageBean, properties.getPrivateKey());
        
        String resp = client.request(reqMessageBean, properties);
        
        CbelRespMessageBean respBean = JSON.parseObject(resp, CbelRespMessageBean.class);
        
        if (!"200".equals(respBean.getRespCode()))
        {
            throw new OpenBankSdkException("800000", respBean.getRespCode() + "-" + respBean.getRespMsg());
        }
        
        /*resp验签*/
        if (!cipher.respVerify(respBean, properties.getPublicKey()))
        {
            throw new OpenBankSdkException(ExceptionEnum.SERCURITY_CHECK_ERROR);
        }
        
        return SimpleMessageUtil.parseRespMessage(respBean, clz);
    }
}
