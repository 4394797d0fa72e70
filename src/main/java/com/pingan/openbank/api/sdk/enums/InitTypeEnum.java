/*
 * Lists the call modes API, H5 and APIANDH5 and turns a string into one of them, defaulting to
 * API.
 */
package com.pingan.openbank.api.sdk.enums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum InitTypeEnum {

    /**
     * 调用方式
     * API-接口调用
     */
    API("API"),H5("H5"),APIANDH5("APIANDH5");

    private static Logger log = LoggerFactory.getLogger(InitTypeEnum.class);

    /**
     * 值
     */
    private String initType;

    InitTypeEnum(String initType) {
        this.initType = initType;
    }

    public String getInitType() {
        return initType;
    }

    public void setInitType(String initType) {
        this.initType = initType;
    }

    /**
     * Exact, case-sensitive match on constant names: "h5" logs an error and yields API. A null
     * argument makes valueOf throw NullPointerException, which is not caught.
     */
    public static InitTypeEnum getInitType(String initTypeStr) {
        InitTypeEnum initType = API;
        try {
            initType = InitTypeEnum.valueOf(initTypeStr);
        } catch (IllegalArgumentException e) {
            log.error("未支持的调用方式：" + initTypeStr + ",使用默认API初始化");
        }
        return initType;
    }
}
