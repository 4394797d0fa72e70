/*
 * Loads SFTP connection settings into a static SFTPInfo and uses them to download report packages
 * through SftpSDK. init must run before detailReportQueryDeal, which otherwise throws
 * HD_CONFIG_NOT_INIT_ERROR. detailReportQueryDeal reads a remote directory and one or more file
 * name and password pairs from a JSON body. It checks that each local target stays under the
 * working directory before downloading.
 */
package com.pingan.openbank.api.sdk.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.common.util.FileUtil;
import com.pingan.openbank.api.sdk.common.verify.SftpSDK;
import com.pingan.openbank.api.sdk.entity.SFTPInfo;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SFTPClient {
	private static final Log log = LogFactory.getLog(SFTPClient.class);
	/**
	 * Static state shared by all callers; each init call overwrites these fields, with no
	 * synchronization.
	 */
	public static final SFTPInfo SFTP_INFO = new SFTPInfo();
	public static boolean isInit = false;
	/**
	 * SFTP 配置文件加载
	 * @param configPath 配置文件路径
	 */
	public static void init(String configPath) {
		 Properties properties;
		try {
			 properties = FileUtil.getProperties(configPath);
		} catch (Exception e) {
			throw new OpenBankSdkRunTimeException(ExceptionEnum.CONFIG_PATH_ERROR, configPath);
		}
		// Missing keys leave the corresponding field null.
		SFTP_INFO.setSftpFixPath((String)properties.get("SFTPFixPath"));
		SFTP_INFO.setSftpIp((String)properties.get("SFTPIp"));
		SFTP_INFO.setSftpPort((String)properties.get("SFTPPort"));
		SFTP_INFO.setSftpPwd((String)properties.get("SFTPPwd"));
		SFTP_INFO.setSftpUser((String)properties.get("SFTPUser"));
		isInit = true;
	}
	
	/**
	 * Mutates the caller's body by removing FilePath. Errors are logged and rethrown as
	 * SDK_DOWN_FILE_PATH_FAIL.
	 */
	public static void detailReportQueryDeal(JSONObject body) {
		if (!isInit) {
			throw new OpenBankSdkRunTimeException(ExceptionEnum.HD_CONFIG_NOT_INIT_ERROR);
		}
		
		try {
			// 只记录参数名，避免解压密码写入日志
			log.info("detailReportQueryDeal parameter is：" + body.keySet());
			// Removing FilePath changes the caller's JSON object.
			String sftpDirectory = (String) body.remove("FilePath");
			String sftpPackageFilePath = "";
			String separator = "/";
			// Without FilePath, the configured fixed path is used and the local subdirectory is
			// empty; with FilePath "abc", the remote path is "/afe_ftp/abc/" and the local
			// subdirectory is "abc/".
			if (StringUtil.isEmpty(sftpDirectory)) {
				sftpDirectory = "";
				sftpPackageFilePath = SFTP_INFO.getSftpFixPath();
			}else { 
				sftpPackageFilePath =  "/afe_ftp/"+sftpDirectory + separator;
			}
			Object list = body.get("list");

			// The canonical path of an empty File is the process's current working directory,
			// which becomes the local download root.
			File file = new File("");
			String localPackageFilePath = file.getCanonicalPath();
			
			JSONArray jsonArray = null;
			
			String sftpFileName = null;
			String zipPwd = null;
			
			// A missing list means a single file described by FileName and RandomPwd at the top
			// level; a list that is not a List downloads nothing, yet success is still logged.
			if (list == null) {
				sftpFileName = (String) body.get("FileName");
				zipPwd = (String) body.get("RandomPwd");
				// The check runs before every download, so a name such as "../x" is rejected
				// before any transfer.
				checkInsideDirectory(localPackageFilePath, sftpDirectory + separator + sftpFileName);
				SftpSDK.downloadFile(sftpPackageFilePath, sftpFileName, zipPwd, localPackageFilePath, sftpDirectory + separator);
			} else if(list instanceof List) {
				jsonArray = (JSONArray) list;
				for (int i = 0; i < jsonArray.size(); i++) {
					// Each element is cast to a map of strings, so non-string values fail with
					// ClassCastException, which is wrapped below.
					Map<String,String> object = (Map<String, String>) (jsonArray.get(i));
					sftpFileName = object.get("FileName");
					zipPwd = object.get("RandomPwd");
					checkInsideDirectory(localPackageFilePath, sftpDirectory + separator + sftpFileName);
					SftpSDK.downloadFile(sftpPackageFilePath, sftpFileName, zipPwd, localPackageFilePath, sftpDirectory +separator);
				}
			}
			
			log.info("detailReportQueryDeal deal success");
		} catch (Exception e) {
			log.error("处理回单文件下载异常"+e);
			// Any failure, including the path check, becomes SDK_DOWN_FILE_PATH_FAIL, with the
			// original exception kept as the cause.
			throw new OpenBankSdkRunTimeException(ExceptionEnum.SDK_DOWN_FILE_PATH_FAIL, String.valueOf(e), e);
		}
	}

	/**
	 * Canonical resolution removes ".." and follows symlinks, and Path.startsWith compares whole
	 * name elements, so "/base2/f" is not accepted as inside "/base".
	 */
	private static void checkInsideDirectory(String baseDir, String relativePath) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(base, relativePath).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("非法文件路径: " + relativePath);
		}
	}
	
	


}
