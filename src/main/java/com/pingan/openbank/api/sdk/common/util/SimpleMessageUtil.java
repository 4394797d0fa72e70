/*
 * Wraps business data in a request envelope, filled from the SDK settings plus fixed and generated
 * fields, and unpacks biz_content from a response into the requested type.
 */
package com.pingan.openbank.api.sdk.common.util;

import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.entity.CbelReqMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelRespMessageBean;
import com.pingan.openbank.api.sdk.entity.CbelSdkProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * 消息体格式
 */
public class SimpleMessageUtil {

    private static Random r = new Random();

    public static CbelReqMessageBean buildReqMessage(String bizData, CbelSdkProperties sdkInfo) {
        CbelReqMessageBean reqBean = new CbelReqMessageBean();
        //签名类型
        reqBean.setSignType(sdkInfo.getSignType());
        //申请号
        reqBean.setApplicationId(sdkInfo.getApplicationId());
        //接口版本号
        reqBean.setApiVersionNo("1.0");
        //sdk类型： SDK
        reqBean.setSdkType("SDK");
        //时间戳
        reqBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
        //防篡改随机串
        reqBean.setNonce(UUID.randomUUID().toString());

        //消息格式 json  xml
        reqBean.setFormat(sdkInfo.getFormat());
        //生成22位的消息流水号
        StringBuilder sb = new StringBuilder();
        // The sequence number is the yyyyMMdd date followed by 14 random digits from the shared
        // Random, 22 characters in total.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sb.append(sdf.format(new Date()));
        for (int i = 0; i < 14; i++) {
            int c = r.nextInt(10);
            sb.append(c);
        }
        reqBean.setCnsmrSeqNo(sb.toString());
        //业务内容
        reqBean.setBizContent(bizData);
        return reqBean;
    }
    public static <T> T parseRespMessage(CbelRespMessageBean resp, Class<T> clz) {
        String bizContent = resp.getBizContent();
        // Empty or missing content yields null rather than an empty object.
        if(StringUtil.isEmpty(bizContent)){
            return null;
        }
        // Asking for String returns biz_content exactly as received, without JSON parsing.
        if(clz.getName().equals(String.class.getName())){
            return (T) bizContent;
        }
        // Any other class is filled by fastjson from the biz_content text.
        return JSON.parseObject(bizContent, clz);

    }

}
