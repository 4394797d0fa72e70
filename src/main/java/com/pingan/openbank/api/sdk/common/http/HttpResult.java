/*
 * Immutable holder for the data that post returns after decryption and signature checking.
 */
package com.pingan.openbank.api.sdk.common.http;

/**
 * 接口返回结果
 */
public class HttpResult {

    /**
     * 业务报文（已解密、已验签）
     */
    private final String data;

    public HttpResult(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
