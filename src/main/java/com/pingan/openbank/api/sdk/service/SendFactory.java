/*
 * Chooses the send strategy for a message mode: signed, signed and encrypted, or plain. The three
 * SendAction instances are created once at class load and shared by all callers. send only looks
 * one up and transmits nothing itself.
 */
package com.pingan.openbank.api.sdk.service;

import com.pingan.openbank.api.sdk.enums.ModelEnum;
import com.pingan.openbank.api.sdk.service.impl.SendByNone;
import com.pingan.openbank.api.sdk.service.impl.SendBySign;
import com.pingan.openbank.api.sdk.service.impl.SendBySignAndEncrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * 转发策略
 *
 */
public class SendFactory
{
    /**
     * send map
     */
    private static Map<ModelEnum, SendAction> sendMap = new HashMap<ModelEnum, SendAction>(4);
    
    static
    {
        sendMap.put(ModelEnum.CBEL_MODEL_SIGN, new SendBySign());
        sendMap.put(ModelEnum.CBEL_MODEL_SIGN_AND_ENCRYPT, new SendBySignAndEncrypt());
        sendMap.put(ModelEnum.CBEL_MODEL_NONE, new SendByNone());
    }
    
    /**
     * send
     * 
     * @param model
     * @return
     */
    public static SendAction send(ModelEnum model)
    {
        if (null == model)
        {
            throw new IllegalArgumentException("数据操作类型配置错误");
        }
        
        // A mode that has no registered action returns null rather than throwing.
        return sendMap.get(model);
    }
}
