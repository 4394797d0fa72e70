/*
 * Builds a signing string from an object's JSON fields, sorted by field name.
 */
package com.pingan.openbank.api.sdk.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 对象转待签名字符串
 */
public class BeanUtil {

    /**
     * 按JSON字段名排序，拼接为 name=value&name=value，空值及排除字段不参与
     *
     * @param bean     对象
     * @param excluded 排除的字段名
     * @return 待签名字符串
     */
    public static String beanToString(Object bean, String excluded) {
        // The cast assumes the bean serialises to a JSON object; a collection, array or plain
        // value gives a ClassCastException.
        JSONObject json = (JSONObject) JSON.toJSON(bean);
        // The TreeMap sorts keys in natural String order. For example, fields b=2, a=1 and c=null
        // with excluded "b" give "a=1".
        Map<String, Object> sorted = new TreeMap<String, Object>(json);
        sorted.remove(excluded);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
