/*
 * Turns a JSON object into the plain text used for signing: every string value is flattened into a
 * key-to-value map, the keys are sorted, and the pairs are joined as key=value separated by &.
 * Nested keys are formed by concatenating parent and child names with no separator. Numbers,
 * booleans and nulls are not strings and are left out. Flattened keys that collide keep only one
 * value. For example, {"b":"2","a":{"c":"1"},"n":5} gives ac=1&b=2.
 */
package com.pingan.openbank.api.sdk.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignSortUtils {

    private static final String NULL="null";

    private static final String EMPTY="";
    /**
     * 待签名的字符串
     * @param jsonStr
     * @return
     */
    public static String getSignPlainText(String jsonStr) {

        // The text must parse to a JSON object; an array at the top level cannot be passed here.
        JSONObject jsonObj = JSON.parseObject(jsonStr);

        return getSignPlainText(jsonObj);
    }
    /**
     * 待签名的字符串
     * @param jsonObj
     * @return
     */
    public static String getSignPlainText(JSONObject jsonObj) {

        Map<String, String> map = new HashMap<String, String>();

        getNeedMap(jsonObj, map);

        Map<String, String> resultMap = sortMapByKey(map);    //按Key进行排序

        // A null map means no string values were found, and the method then returns null rather
        // than an empty string.
        if (resultMap != null) {

            String stringA = "";

            for (Map.Entry<String, String> entry : resultMap.entrySet()) {

                stringA = stringA.concat(entry.getKey()).concat("=").concat(entry.getValue()).concat("&");
            }
            // Drops the trailing & left by the last pair.
            return stringA.substring(0, stringA.length() - 1);
        }
        return null;
    }
    /**
     * 使用 Map按key进行排序
     *
     * @param map
     * @return
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, String> sortMap = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String str1, String str2) {

                        // Plain String ordering compares UTF-16 code units, so uppercase keys sort
                        // before lowercase ones, as in Z before a.
                        return str1.compareTo(str2);
                    }
                });

        sortMap.putAll(map);

        return sortMap;
    }

    /**
     * 递归本地递归
     *
     * @param jsonObj
     * @param map
     */
    private static void getNeedMap(JSONObject jsonObj, Map<String, String> map) {

        for (String key : jsonObj.keySet()) {
            Object object = jsonObj.get(key);

            if (object instanceof JSONObject) {

                JSONObject obj = (JSONObject) object;

                getNeedMap(key, obj, map);
            } else if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;

                int size = jsonArray.size();

                for (int i = 0; i < size; i++) {
                    Object arrayObject = jsonArray.get(i);

                    // A string inside a top-level array is stored with itself as the key, so ["x"]
                    // adds x=x.
                    if (arrayObject instanceof String) {
                        map.put((String)arrayObject, (String)arrayObject);
                    } else if (arrayObject instanceof JSONObject) {
                        getNeedMap(key, (JSONObject) arrayObject, map);
                    }
                }
            } else if (object instanceof String) {
                // Only String values at this level enter the map; other scalar types are skipped.
                map.put(key, (String) object);
            }
        }
    }

    /**
     * 递归本地递归
     *
     * @param jsonObj
     * @param map
     */
    private static void getNeedMap(String parent, JSONObject jsonObj, Map<String, String> map) {

        for (String key : jsonObj.keySet()) {
            Object object = jsonObj.get(key);

            if (object instanceof JSONObject) {

                JSONObject obj = (JSONObject) object;

                // The prefix grows by plain concatenation, so {"a":{"b":{"c":"1"}}} yields abc=1.
                getNeedMap(parent.concat(key), obj, map);
            } else if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;

                int size = jsonArray.size();

                for (int i = 0; i < size; i++) {
                    Object arrayObject = jsonArray.get(i);

                    if (arrayObject instanceof String) {
                        // Inside a nested object, a string array element is keyed by the parent
                        // prefix plus the element itself, not by the array key.
                        map.put(parent.concat((String)arrayObject), (String)arrayObject);
                    } else if (arrayObject instanceof JSONObject) {
                        getNeedMap(parent.concat(key), (JSONObject) arrayObject, map);
                    }
                }
            } else if (object instanceof String) {
                map.put(parent.concat(key), (String) object);
            }
        }
    }
    /**
     * Returns true for null, for the empty string, and for the literal text null.
     */
    public static boolean isNull(String srcs) {
        if (srcs==null){
            return true;
        }
        boolean isEmpty=EMPTY.equals(srcs);
        boolean isNull=NULL.equals(srcs);
        return  isEmpty || isNull;
    }
}
