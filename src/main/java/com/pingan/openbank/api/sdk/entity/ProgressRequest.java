/*
 * Identifies a download task by its task name and the base download path, so its progress can be
 * queried. It is a plain holder.
 */
package com.pingan.openbank.api.sdk.entity;

/**
 * 下载进度查询请求
 *
 */
public class ProgressRequest {

    /**
     * 任务名称
     */
    private String taskName;

    /**
     * 下载保存路径
     */
    private String downPath;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }
}
