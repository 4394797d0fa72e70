/*
 * Downloads one file over SFTP using the connection details in SFTPClient.SFTP_INFO, and opens a
 * new session and channel for every call. When a zip password is given, it extracts the downloaded
 * file as a zip archive into the same local directory.
 */
package com.pingan.openbank.api.sdk.common.verify;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.pingan.openbank.api.sdk.client.SFTPClient;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.entity.SFTPInfo;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;

/**
 * 回单文件SFTP下载及解压
 */
public class SftpSDK {

    /**
     * 下载 remoteDir/fileName 到 localBase/localSubDir/fileName，有解压密码时在同目录解压
     *
     * @param remoteDir   远程目录
     * @param fileName    文件名
     * @param zipPwd      压缩包密码
     * @param localBase   本地根目录
     * @param localSubDir 本地子目录
     */
    public static void downloadFile(String remoteDir, String fileName, String zipPwd, String localBase, String localSubDir)
            throws JSchException, SftpException, IOException {
        SFTPInfo sftpInfo = SFTPClient.SFTP_INFO;
        File localFile = new File(new File(localBase, localSubDir), fileName);
        // Local directories are created before the transfer, so a fresh localBase/localSubDir path
        // works.
        localFile.getParentFile().mkdirs();
        // Joins with exactly one slash; for example, "in" and "in/" with "a.zip" both give
        // "in/a.zip".
        String remoteFile = remoteDir.endsWith("/") ? remoteDir + fileName : remoteDir + "/" + fileName;

        // The port is stored as text, so a non-numeric value throws NumberFormatException before
        // any connection is made.
        Session session = new JSch().getSession(sftpInfo.getSftpUser(), sftpInfo.getSftpIp(), Integer.parseInt(sftpInfo.getSftpPort()));
        session.setPassword(sftpInfo.getSftpPwd());
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        try {
            ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            try {
                channel.get(remoteFile, localFile.getPath());
            } finally {
                channel.disconnect();
            }
        } finally {
            session.disconnect();
        }

        // Extraction starts only after the session is closed. A blank password skips it and leaves
        // the downloaded file as it is.
        if (!StringUtil.isEmpty(zipPwd)) {
            new ZipFile(localFile, zipPwd.toCharArray()).extractAll(localFile.getParent());
        }
    }
}
