/*
 * Sends one JSON request through HttpURLConnection and returns the response body as text, logging
 * both the request and the reply with optional masking. request serializes the payload with
 * fastjson and rejects it if its UTF-8 bytes exceed the message size. It then opens a direct or
 * proxied connection from the ClientBean settings, writes the bytes, and reads either the success
 * stream or the error stream. anonymizeText builds each log line: when masking is on and the
 * txn_code has a field list, doAnonymize recursively replaces the listed keys inside biz_content.
 * The ClientBean fixed at construction is the only state kept, and every call reads it.
 */
package com.pingan.openbank.api.sdk.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.entity.CbelSdkProperties;
import com.pingan.openbank.api.sdk.entity.ClientBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP客户端
 */
public class CbelHttpClient {
    private static Logger log = LoggerFactory.getLogger(CbelHttpClient.class);


    /**
     * 客户端属性
     */
    private ClientBean clientBean;

    /**
     * Takes whatever settings a ClientBean built with its no-argument constructor carries.
     */
    public CbelHttpClient() {
        clientBean = new ClientBean();
        if(log.isDebugEnabled()){
            log.debug("client config:{}",JSON.toJSONString(clientBean));
        }
    }

    public CbelHttpClient(ClientBean clientBean) {
        // A null argument falls back to a default ClientBean, so the field is never null after
        // construction.
        if (null == clientBean) {
            this.clientBean = new ClientBean();
        } else {
            this.clientBean = clientBean;
        }
        if(log.isDebugEnabled()){
            log.debug("client config:{}",JSON.toJSONString(clientBean));
        }
    }

    /**
     * 发送请求
     *
     * @param t
     * @param <T>
     * @return
     */
    public <T> String request(T t,CbelSdkProperties sdkInfo) {
        //JSON字符串
        String reqParam = JSON.toJSONString(t);

        // The request is logged, masked by reqAnonymize and reqAnonymizeMap, before any network
        // work, so it appears in the log even when the size check below rejects it.
        log.info("外联通信服务请求参数：{}",anonymizeText(t,sdkInfo.reqAnonymize,sdkInfo.reqAnonymizeMap));


        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            byte[] bytes = reqParam.getBytes("utf-8");
            // The limit counts UTF-8 bytes, not characters; for example, a messageSize of 10485760
            // is reported as 10M, after dividing by 1024 twice.
            if (bytes.length > clientBean.getMessageSize()) {
                throw new IllegalArgumentException("请求内容大于" + (clientBean.getMessageSize() / 1024 / 1024) + "M");
            }
            //创建连接
            URL url = new URL(sdkInfo.getCbelTranUrl());
            log.info("请求路径：{}", sdkInfo.getCbelTranUrl());
            //判断是否配置代理
            if (!StringUtil.isEmpty(clientBean.getProxyIp())) {
                connection = (HttpURLConnection) url.openConnection(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress(clientBean.getProxyIp(), clientBean.getProxyPort()))
                );
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setConnectTimeout(clientBean.getConnectTimeout());
            connection.setReadTimeout(clientBean.getReadTimeout());
            connection.setRequestMethod(clientBean.getMethod());
            connection.setRequestProperty("content-type", clientBean.getContentType());
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or the connection will not
            // accept the request body.
            connection.setDoOutput(true);
            //发送请求
            os = connection.getOutputStream();
            os.write(bytes);

            log.debug("请求content_type:{}", connection.getContentType());

            boolean ok = false;
            // Only status 200 counts as success; any other code, including 201 or 204, is read
            // from the error stream and then thrown.
            int responseCode = connection.getResponseCode();
            // 读取返回内容
            if (200 == responseCode) {
                //成功写入
                ok = true;
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }
            baos = new ByteArrayOutputStream();
            int temp = 0;
            // getErrorStream can return null when the server sent no body, which leaves baos empty
            // and str blank; bytes are copied one at a time.
            while (is != null && (temp = is.read()) != -1) {
                baos.write(temp);
            }

            // The reply is decoded with the configured charset, while the request body was encoded
            // as UTF-8.
            String str = new String(baos.toByteArray(), clientBean.getCharset());
            if (!ok) {
                log.error("外联通信请求异常：{}", str);
                // The exception carries both the body text and the status code; for example, a 500
                // reply ends with 返回状态码：500.
                throw new RuntimeException("异常返回参数为：" + str + "返回状态码：" + responseCode);
            }
            // The response is logged masked, per rspAnonymize and rspAnonymizeMap, but the
            // unmasked string is what gets returned.
            log.info("外联通信服务响应参数：{}",anonymizeText(str,sdkInfo.rspAnonymize,sdkInfo.rspAnonymizeMap));
            return str;
        } catch (IOException e) {
            // Checked I/O failures, including socket timeouts and UnsupportedEncodingException,
            // are rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            //关闭数据流
            if (os != null) {
                // Each stream is closed in its own try, so one failing close does not skip the
                // others.
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 日志文本脱敏
     * @param t
     * @param anonymize
     * @param map
     * @param <T> CbelReqMessageBean、CbelRespMessageBean、String、原始报文 所有的任意类型
     * @return
     */
    private <T> String anonymizeText(T t,boolean anonymize,Map<String, List<String>> map){
        //转换成jsonobject
        Object json = JSON.toJSON(t);
        JSONObject jsonObject;
        // If the JSON form of t is not a JSON object, such as an array or plain text, the whole
        // unmasked serialization is returned instead.
        try{
            jsonObject = JSONObject.parseObject(json.toString());
        }catch (Exception e){
            //返回字符串
            return JSON.toJSONString(t);
        }

        if(anonymize){
            //获取交易码
            String txnCode = jsonObject.getString("txn_code");
            List<String> fields = map.get(txnCode);
            if(null!=fields){
                // 获取报文体中的biz_content
                JSONObject content;
                try{
                     // A biz_content that is missing or cannot be read as a JSON object leaves the
                     // message logged in full.
                     content = jsonObject.getJSONObject("biz_content");
                }catch (Exception e){
                    //返回字符串
                    return JSON.toJSONString(t);
                }
                if (null == content) {
                    return JSON.toJSONString(t);
                }
                // The masked body is stored back as a JSON string; for example, with fields
                // [acctNo], {"acctNo":"6222","amt":"1"} becomes {"acctNo":"***","amt":"1"}.
                jsonObject.put("biz_content",doAnonymize(content,fields).toJSONString());

                return JSON.toJSONString(jsonObject);
            }

        }else{
             //返回字符串
            String text = JSON.toJSONString(t);
            // Truncation to 5000 characters happens only when masking is off; the masked path
            // returns its full text.
            if(text.length()>5000){
                return text.substring(0,5000);
            }

        }
        return JSON.toJSONString(t);
    }

    /**
     * Works on a reparsed copy, so the caller's object is left unchanged. A key named in fields
     * has its whole value, even an object, replaced by "***" at any depth.
     */
    private static <T> T doAnonymize(T t,List<String> fields) {
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(t));
        Iterator<String> it = jsonObject.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Calling put on an existing key only replaces its value, so the key-set iterator
            // stays valid during the loop.
            if (fields.contains(key)) {
                jsonObject.put(key, "***");
            } else {
                if (jsonObject.get(key) instanceof JSONObject) {
                    jsonObject.put(key, doAnonymize(jsonObject.get(key),fields));
                } else {
                    // Arrays are walked element by element, but only object elements are recursed
                    // into; strings or numbers inside an unlisted array are kept as they are.
                    if (jsonObject.get(key) instanceof JSONArray) {
                        JSONArray array = (JSONArray) jsonObject.get(key);
                        for (int i = 0; i < array.size(); i++) {
                            if (array.get(i) instanceof JSONObject) {
                                array.set(i, doAnonymize(array.get(i),fields));
                            }
                        }
                    }
                }
            }
        }
        // The cast is unchecked: the value returned is a JSONObject whatever T is.
        return (T) jsonObject;
    }
}
