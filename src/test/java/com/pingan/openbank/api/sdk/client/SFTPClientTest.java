/*
 * Tests SFTPClient.detailReportQueryDeal against an SSHD server on a free loopback port whose root
 * is a temporary folder. start writes the server's address and login to a properties file and
 * calls SFTPClient.init once for the whole class. Downloads land under the working directory, kept
 * as work. Each test puts AES-locked zips or a plain file on the server, calls
 * detailReportQueryDeal with a JSON body, and reads the results from work. clean removes earlier
 * results first, and every refusal must carry SDK_DOWN_FILE_PATH_FAIL.
 */
package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Downloads from an SFTP server on 127.0.0.1. Runs in its own working directory (target/sftp-work,
 * see pom.xml), where the files land.
 */
public class SFTPClientTest {

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    private static SshServer server;
    private static File root;
    private static File work;

    @BeforeClass
    public static void start() throws Exception {
        root = TMP.newFolder("root");
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 picks a free port, read back with getPort once the server has started.
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(TMP.getRoot(), "host.key").toPath()));
        // Only user u with password p is accepted, matching SFTPUser and SFTPPwd below.
        server.setPasswordAuthenticator((user, pwd, session) -> "u".equals(user) && "p".equals(pwd));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // root becomes the SFTP root, so a remote path such as afe_ftp/abc/r1.zip maps to that
        // file under root.
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        server.start();

        Properties conf = new Properties();
        conf.setProperty("SFTPIp", "127.0.0.1");
        conf.setProperty("SFTPPort", String.valueOf(server.getPort()));
        conf.setProperty("SFTPUser", "u");
        conf.setProperty("SFTPPwd", "p");
        // This folder is used when the body has no FilePath, as in noFilePathUsesFixPath.
        conf.setProperty("SFTPFixPath", "/fixed/");
        File confFile = TMP.newFile("sftp.properties");
        try (FileOutputStream out = new FileOutputStream(confFile)) {
            conf.store(out, null);
        }
        SFTPClient.init(confFile.getPath());
        // The canonical working directory is where downloads land; its parent is where a path
        // escape would write.
        work = new File("").getCanonicalFile();
    }

    @AfterClass
    public static void stop() throws IOException {
        server.stop();
    }

    @Before
    public void clean() throws IOException {
        // Deletes results of earlier tests, including the escape target one level above work;
        // reverse order deletes files before their directories.
        for (File f : new File[] {new File(work, "abc"), new File(work, "plain.txt"), new File(work.getParentFile(), "escape.txt")}) {
            if (f.exists()) {
                Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** Puts on the server, under remotePath, a zip holding entry with content, locked with pwd. */
    private static void zip(String remotePath, String entry, String content, String pwd) throws IOException {
        File file = new File(root, remotePath);
        file.getParentFile().mkdirs();
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setFileNameInZip(entry);
        // Opened with pwd, so each added entry is AES-encrypted under that password.
        try (ZipFile zip = new ZipFile(file, pwd.toCharArray())) {
            zip.addStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), parameters);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void oneZipUnderFilePath() throws IOException {
        // With FilePath abc the client fetches afe_ftp/abc/r1.zip, unzips it with RandomPwd and
        // writes r1.txt under work/abc.
        zip("afe_ftp/abc/r1.zip", "r1.txt", "receipt one", "pw1");
        JSONObject body = new JSONObject();
        body.put("FilePath", "abc");
        body.put("FileName", "r1.zip");
        body.put("RandomPwd", "pw1");
        SFTPClient.detailReportQueryDeal(body);
        assertEquals("receipt one", read(new File(work, "abc/r1.txt")));
    }

    @Test
    public void listOfZips() throws IOException {
        zip("afe_ftp/abc/r2.zip", "r2.txt", "receipt two", "pw2");
        zip("afe_ftp/abc/r3.zip", "r3.txt", "receipt three", "pw3");
        JSONArray list = new JSONArray();
        list.add(new JSONObject().fluentPut("FileName", "r2.zip").fluentPut("RandomPwd", "pw2"));
        list.add(new JSONObject().fluentPut("FileName", "r3.zip").fluentPut("RandomPwd", "pw3"));
        // FilePath is shared, while each list entry carries its own FileName and RandomPwd.
        SFTPClient.detailReportQueryDeal(new JSONObject().fluentPut("FilePath", "abc").fluentPut("list", list));
        assertEquals("receipt two", read(new File(work, "abc/r2.txt")));
        assertEquals("receipt three", read(new File(work, "abc/r3.txt")));
    }

    @Test
    public void noFilePathUsesFixPath() throws IOException {
        new File(root, "fixed").mkdirs();
        Files.write(new File(root, "fixed/plain.txt").toPath(), "fixed".getBytes(StandardCharsets.UTF_8));
        // No FilePath and no RandomPwd: the file comes from SFTPFixPath and is saved unchanged
        // directly under work.
        SFTPClient.detailReportQueryDeal(new JSONObject().fluentPut("FileName", "plain.txt"));
        assertEquals("fixed", read(new File(work, "plain.txt")));
    }

    @Test
    public void nameLeavingWorkDirIsRefused() throws IOException {
        // On the server, afe_ftp/abc/../../escape.txt resolves to this file; locally,
        // work/abc/../../escape.txt would land beside work.
        Files.write(new File(root, "escape.txt").toPath(), "out".getBytes(StandardCharsets.UTF_8));
        new File(work, "abc").mkdirs(); // else "abc/../.." does not resolve and nothing could be written anyway
        assertFailed(new JSONObject().fluentPut("FilePath", "abc").fluentPut("FileName", "../../escape.txt"));
        // Nothing may be written above work.
        assertFalse(new File(work.getParentFile(), "escape.txt").exists());
    }

    @Test
    public void aMissingRemoteFileIsReported() {
        // A file absent on the server is reported with the same code as a refused path.
        assertFailed(new JSONObject().fluentPut("FilePath", "abc").fluentPut("FileName", "none.zip").fluentPut("RandomPwd", "pw"));
    }

    private static void assertFailed(JSONObject body) {
        try {
            SFTPClient.detailReportQueryDeal(body);
            fail("downloaded");
        } catch (OpenBankSdkRunTimeException e) {
            assertEquals(ExceptionEnum.SDK_DOWN_FILE_PATH_FAIL.getCode(), e.getCode());
        }
    }
}
