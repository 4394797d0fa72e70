/*
 * Moves files between local disk and the gateway's file endpoints through SDKRestClient.send, with
 * appId and accessToken headers taken from the app's configuration on every request. Uploads send
 * the whole file as the body and return the answer text. Downloads post an empty body and write
 * the answer bytes to a target file, turning a 404 into OpenBankFileNotFoundException. Order-file
 * downloads submit one pool task per file and record each file's status in a shared map keyed by
 * the task directory. queryProgress reads that same map.
 */
package com.pingan.openbank.api.sdk.common.helper;

import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.util.IdUtil;
import com.pingan.openbank.api.sdk.common.util.ThreadPool;
import com.pingan.openbank.api.sdk.entity.FileRsp;
import com.pingan.openbank.api.sdk.entity.GetFile;
import com.pingan.openbank.api.sdk.entity.OpenAccountImageRequest;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.entity.OrderFile;
import com.pingan.openbank.api.sdk.entity.OrderFileRequest;
import com.pingan.openbank.api.sdk.entity.Progress;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankFileNotFoundException;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件上传、下载及订单文件批量下载
 */
public class FileService {

    private static Logger log = LoggerFactory.getLogger(FileService.class);

    /**
     * 下载任务进度，key为任务目录 downPath/taskName
     */
    private static final Map<String, List<Progress>> TASK_PROGRESS = new ConcurrentHashMap<String, List<Progress>>();

    /**
     * 文件上传
     *
     * @return 服务端应答报文
     */
    public static String fileUpload(String key, File file, String filePathName, String container) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(key);
        // The File argument wins over filePathName. With neither given, uploadFile stays null and
        // upload throws UPLOAD_FILE_NULL.
        File uploadFile = file != null ? file : StringUtil.isEmpty(filePathName) ? null : new File(filePathName);
        Map<String, String> headers = fileHeaders(openBankConfig);
        // A blank container falls back to the configured default container.
        headers.put("container", StringUtil.isEmpty(container) ? openBankConfig.getContainer() : container);
        return upload(openBankConfig, uploadFile, uploadFile == null ? null : uploadFile.getName(), headers);
    }

    /**
     * 影像文件上传
     */
    public static String fileUpload(OpenAccountImageRequest request) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(request.getAppId());
        Map<String, String> headers = fileHeaders(openBankConfig);
        headers.put("imageCode", request.getImageCode());
        headers.put("transactionNo", request.getTransactionNo());
        headers.put("container", request.getContainer());
        String fileName = request.getFileName();
        // An explicit file name in the request overrides the file's own name. A null file is
        // passed on so that upload rejects it.
        if (StringUtil.isEmpty(fileName) && request.getFile() != null) {
            fileName = request.getFile().getName();
        }
        return upload(openBankConfig, request.getFile(), fileName, headers);
    }

    /**
     * 单文件下载，服务端无此文件时抛出 OpenBankFileNotFoundException
     */
    public static void fileDownLoad(String appId, String fileNo, String filePathName, String container, String randomPwd) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(appId);
        Map<String, String> headers = fileHeaders(openBankConfig);
        headers.put("fileNo", fileNo);
        // Unlike upload, container and randomPwd get no default here. send skips null header
        // values, so a null argument just leaves that header out.
        headers.put("container", container);
        headers.put("randomPwd", randomPwd);
        download(openBankConfig, openBankConfig.getFileDownLoadUrl(), headers, new File(filePathName));
    }

    /**
     * 查询订单文件列表
     */
    public static FileRsp queryFiles(GetFile getFile) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(getFile.getAppId());
        String url = openBankConfig.getQueryOrderFileUrl();
        try {
            HttpURLConnection connection = SDKRestClient.send(openBankConfig, url, fileHeaders(openBankConfig),
                    JSON.toJSONString(getFile).getBytes(StandardCharsets.UTF_8), null, null);
            String answer = new String(SDKRestClient.read(connection), StandardCharsets.UTF_8);
            // read has already taken the body, from the error stream for 4xx and 5xx. A non-200
            // status raises with that answer text as detail.
            if (connection.getResponseCode() != 200) {
                throw new OpenBankSdkException(ExceptionEnum.SDK_QUERY_FILE_PATH_FAIL, answer);
            }
            return JSON.parseObject(answer, FileRsp.class);
        } catch (IOException e) {
            throw new OpenBankSdkException(ExceptionEnum.SDK_QUERY_FILE_PATH_FAIL, url, e);
        }
    }

    /**
     * 订单文件异步下载
     *
     * @return 任务目录 downPath/taskName
     */
    public static String downOrderFile(OrderFileRequest request) {
        // Both checks run before anything is registered or submitted, so a rejected request leaves
        // no task entry behind.
        if (StringUtil.isEmpty(request.getDownPath())) {
            throw new OpenBankSdkException(ExceptionEnum.SDK_DOWN_FILE_EMPTY_PATH_FAIL, "downPath");
        }
        if (request.getOrderFiles() == null || request.getOrderFiles().isEmpty()) {
            throw new OpenBankSdkException(ExceptionEnum.SDK_DOWN_FILE_Task_EMPTY_PATH_FAIL, "orderFiles");
        }
        final OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(request.getAppId());
        // A Snowflake id names the task directory; for example, downPath /data and id 123 give
        // /data/123. That path is also the map key that queryProgress rebuilds from the same two
        // parts.
        String taskName = String.valueOf(IdUtil.createSnowflake().nextId());
        final File taskDir = new File(request.getDownPath(), taskName);
        // Pool threads replace entries concurrently, hence the synchronized list. Every index is
        // filled before any task starts, so set(index) stays in range.
        final List<Progress> progressList = Collections.synchronizedList(new ArrayList<Progress>());
        for (OrderFile orderFile : request.getOrderFiles()) {
            progressList.add(new Progress(orderFile.getFileName(), "processing"));
        }
        // The task is registered before any download is submitted, so a progress query right after
        // return sees every file as "processing".
        TASK_PROGRESS.put(taskDir.getPath(), progressList);
        for (int i = 0; i < request.getOrderFiles().size(); i++) {
            final int index = i;
            final OrderFile orderFile = request.getOrderFiles().get(i);
            ThreadPool.executorService.submit(new Runnable() {
                @Override
                public void run() {
                    String status = "success";
                    try {
                        Map<String, String> headers = fileHeaders(openBankConfig);
                        // The remote path travels as a UTF-8 URL-encoded header value.
                        headers.put("filePath", encode(orderFile.getFilePath()));
                        download(openBankConfig, openBankConfig.getFileDownLoadOrderFileUrl(), headers,
                                new File(taskDir, orderFile.getFileName()));
                    } catch (Exception e) {
                        log.error("订单文件{}下载失败", orderFile.getFileName(), e);
                        status = "fail";
                    }
                    // Each task writes only its own index, so entries never collide, and the list
                    // length stays equal to the number of order files.
                    progressList.set(index, new Progress(orderFile.getFileName(), status));
                }
            });
        }
        return taskDir.getPath();
    }

    /**
     * 查询下载任务进度
     */
    public static List<Progress> queryProgress(String taskName, String downPath) {
        if (StringUtil.isEmpty(taskName)) {
            throw new OpenBankSdkException(ExceptionEnum.SDK_DOWN_FILE_Task_EMPTY_PATH_FAIL, "taskName");
        }
        if (StringUtil.isEmpty(downPath)) {
            throw new OpenBankSdkException(ExceptionEnum.SDK_DOWN_FILE_EMPTY_PATH_FAIL, "downPath");
        }
        // The key must match downOrderFile exactly, which holds because both places build it as
        // new File(downPath, taskName).getPath().
        List<Progress> progressList = TASK_PROGRESS.get(new File(downPath, taskName).getPath());
        if (progressList == null) {
            throw new OpenBankSdkException(ExceptionEnum.SDK_DOWN_FILE_Task_EMPTY_FAIL, taskName);
        }
        // Returns a copy, so callers get a snapshot while downloads still update the live list.
        return new ArrayList<Progress>(progressList);
    }

    private static String upload(OpenBankConfig openBankConfig, File file, String fileName, Map<String, String> headers) {
        // A null file, a directory, or a path that does not exist are all rejected before any
        // request is sent.
        if (file == null || !file.isFile()) {
            throw new OpenBankSdkException(ExceptionEnum.UPLOAD_FILE_NULL);
        }
        headers.put("fileName", encode(fileName));
        // send sets the JSON content type first and the caller's headers after it, so this
        // octet-stream value replaces it.
        headers.put("Content-Type", "application/octet-stream");
        try {
            HttpURLConnection connection = SDKRestClient.send(openBankConfig, openBankConfig.getFileUploadUrl(), headers,
                    Files.readAllBytes(file.toPath()), null, null);
            String answer = new String(SDKRestClient.read(connection), StandardCharsets.UTF_8);
            if (connection.getResponseCode() != 200) {
                log.error("文件上传失败：{}", answer);
                throw new OpenBankSdkException(ExceptionEnum.UPLOAD_FILE_FAIL);
            }
            return answer;
        } catch (IOException e) {
            throw new OpenBankSdkException(ExceptionEnum.UPLOAD_FILE_FAIL, e);
        }
    }

    private static void download(OpenBankConfig openBankConfig, String url, Map<String, String> headers, File target) {
        try {
            HttpURLConnection connection = SDKRestClient.send(openBankConfig, url, headers, new byte[0], null, null);
            byte[] content = SDKRestClient.read(connection);
            // 404 is checked first so that a missing file raises the distinct
            // OpenBankFileNotFoundException rather than the generic download failure.
            if (connection.getResponseCode() == 404) {
                throw new OpenBankFileNotFoundException(ExceptionEnum.UPLOAD_FILE_FILE_NOT_FOUND_EXCEPTION, url);
            }
            if (connection.getResponseCode() != 200) {
                log.error("文件下载失败：{}", new String(content, StandardCharsets.UTF_8));
                throw new OpenBankSdkException(ExceptionEnum.DOWNLOAD_FILE_FAIL, url);
            }
            // getAbsoluteFile makes a bare file name resolve against the working directory, so
            // missing parent directories can be created before writing.
            if (target.getAbsoluteFile().getParentFile() != null) {
                target.getAbsoluteFile().getParentFile().mkdirs();
            }
            Files.write(target.toPath(), content);
        } catch (IOException e) {
            throw new OpenBankSdkException(ExceptionEnum.DOWNLOAD_FILE_FAIL, url, e);
        }
    }

    /**
     * Returns a fresh mutable map per call, because every caller adds its own headers to it.
     */
    private static Map<String, String> fileHeaders(OpenBankConfig openBankConfig) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appId", openBankConfig.getAppId());
        headers.put("accessToken", openBankConfig.getAccessToken());
        return headers;
    }

    private static String encode(String value) {
        try {
            // A null value stays null, so send omits that header instead of sending an empty one.
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new OpenBankSdkException(ExceptionEnum.UPLOAD_UNSUPPORTED_ENCODING_EXCEPTION, e);
        }
    }
}
