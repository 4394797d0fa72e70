/*
 * Loads configuration and raw bytes from a path that may name a file on disk or a classpath
 * resource. getInputStream picks the source, trying the file system first and the class loader
 * second. It throws an SDK exception naming the path when neither source has it. getProperties and
 * getInputByte both read through it, closing the stream on the normal path and again on an
 * IOException.
 */
package com.pingan.openbank.api.sdk.common.util;

import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

/**
 * 通用方法
 */

public class FileUtil {
    public static final int DEFAULT_BUFFER_SIZE = 1024*2;
    /**
     * Matches the -1 that InputStream.read returns at end of stream; the copy loop in getInputByte
     * stops on it.
     */
    public static final int EOF = -1;

    /**
     * 获取Properties
     *
     * @param configPath
     * @return Properties
     * @throws IOException
     */
    public static Properties getProperties(String configPath) throws IOException {
        Properties properties = new Properties();
        InputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            inputStream = getInputStream(configPath);
            if (inputStream == null) {
                return null;
            }
            // Reading through a UTF-8 reader keeps non-ASCII values intact, where
            // Properties.load(InputStream) would decode as ISO-8859-1.
            reader = new InputStreamReader(inputStream, "UTF-8");
            properties.load(reader);
            // Closing the reader also closes the underlying stream.
            reader.close();
            return properties;
        } catch (IOException e) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (reader != null) {
                reader.close();
            }
            // The IOException is wrapped as unchecked, so callers get a RuntimeException here
            // despite the throws clause.
            throw new RuntimeException("读取Properties文件异常！", e);
        }
    }

    /**
     * 自定义读取文件方法
     *
     * @param path
     * @return
     */
    public static InputStream getInputStream(String path) throws IOException {
        File file = new File(path);
        // A relative path resolves against the working directory; for example, conf/sdk.properties
        // is read from disk if it exists there and is otherwise looked up on the classpath.
        if (file.exists()) {
            return new FileInputStream(path);
        } else {
            ClassLoader classLoader = FileUtil.class.getClassLoader();
            URL resource = classLoader.getResource(path);
            if (resource != null) {
                return classLoader.getResourceAsStream(path);
            }
        }
        // Reached only when the path is neither an existing file nor a classpath resource.
        throw new  OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PATH_ERROR,path);
    }

    public static byte[] getInputByte(String path) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream byteStream = null;
        try {
            inputStream = getInputStream(path);
            byteStream = new ByteArrayOutputStream();
            if (inputStream == null) {
                return new byte[]{};
            }
            // Copies in 4096-byte chunks, writing only the count each read returned, so a short
            // final read adds no stale bytes.
            byte[] bytes = new byte[1024 * 4];
            int length;
            while (EOF != (length = inputStream.read(bytes))) {
                byteStream.write(bytes, 0, length);
            }
            inputStream.close();
            return byteStream.toByteArray();
        } catch (IOException e) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (byteStream != null) {
                byteStream.close();
            }
            throw e;
        }
    }

}
