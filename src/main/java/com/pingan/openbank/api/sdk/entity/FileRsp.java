/*
 * Wraps the list of OrderFile entries returned by an order file query; the list is stored as given
 * and may be null.
 */
package com.pingan.openbank.api.sdk.entity;

import java.util.List;

/**
 * 订单文件查询结果
 *
 */
public class FileRsp {

    /**
     * 订单文件集合
     */
    private List<OrderFile> files;

    public List<OrderFile> getFiles() {
        return files;
    }

    public void setFiles(List<OrderFile> files) {
        this.files = files;
    }
}
