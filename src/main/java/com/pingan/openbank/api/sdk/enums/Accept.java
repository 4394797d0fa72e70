/*
 * Maps each accepted response type to its MIME string, which is stored privately with no getter.
 */
package com.pingan.openbank.api.sdk.enums;

/**
 * 平台响应类型
 *
 */
public enum Accept {

    JOSE("application/jose+jwe"), JSON("application/json"), XML("text/xml");

    private String typeName;

    private Accept(String mimeType) {
        this.typeName = mimeType;
    }
}
