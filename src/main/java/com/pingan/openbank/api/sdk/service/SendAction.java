package com.pingan.openbank.api.sdk.service;

import com.pingan.openbank.api.sdk.entity.CbelSdkProperties;

/**
 * 转发接口
 *
 */
public interface SendAction
{
    /**
     * 发送请求
     * 
     * @param <T>
     * @param bizData json字符串
     * @param clz class
     * @param txnCode 交易码
     * @param properties 参数
     * @return
     * @throws Exception
     */
    <T> T send(String bizData, Class<T> clz, String txnCode, CbelSdkProperties properties)
            throws Exception;
}
