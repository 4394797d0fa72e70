/*
 * Sends a request with neither signing nor encryption. It builds the request bean from the
 * business JSON and properties, sets the transaction code, posts it through CbelHttpClient, parses
 * the JSON reply and converts its payload to the requested class. A new HTTP client is created on
 * each call, using the configured client bean when one is set.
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
import com.pingan.openbank.api.sdk.service.SendAction;

public class SendByNone implements SendAction
{
    /**
     * send
     */
    public <T> T send(final String bizData, final Class<T> clz, final String txnCode, CbelSdkProperties properties)
            throws OpenBankSdkException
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
        String resp = client.request(reqMessageBean, properties);
        
        CbelRespMessageBean respBean = JSON.parseObject(resp, CbelRespMessageBean.class);
        
        // Any response code other than the string "200", including a missing one, aborts the call.
        // The code and message are joined with a hyphen, so respCode "500" with respMsg "fail"
        // gives "500-fail".
        if (!"200".equals(respBean.getRespCode()))
        {
            throw new OpenBankSdkException(ExceptionEnum.RESULT_RESOLVING_ERROR, respBean.getRespCode() + "-" + respBean.getRespMsg());
        }
        
        return SimpleMessageUtil.parseRespMessage(respBean, clz);
    }    
}
