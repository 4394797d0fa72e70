/*
 * Null and blank checks for strings, where a whitespace-only string counts as empty.
 */
package com.pingan.openbank.api.sdk.common;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或空白字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 每一个都不为空
     */
    public static boolean areNotEmpty(String... values) {
        // A null array fails the check, while an empty array passes because the loop finds nothing
        // to reject.
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
