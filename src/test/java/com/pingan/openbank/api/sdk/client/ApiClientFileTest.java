/*
 * Checks the file operations of ApiClient end to end against a gateway started over a temporary
 * storage folder. The class sets this up once and loads a single configuration. The tests cover
 * upload followed by download with identical bytes, refusal of an empty file number, a download in
 * container "04" that waits for a file written a second later, listing an order's files and
 * downloading them with progress polling, and an account image upload that is downloaded again.
 * Helpers write text files, pull fileNo out of an upload answer, and build download requests.
 */
package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.entity.FileRequest;
import com.pingan.openbank.api.sdk.entity.FileRsp;
import com.pingan.openbank.api.sdk.entity.GetFile;
import com.pingan.openbank.api.sdk.entity.OpenAccountImageRequest;
import com.pingan.openbank.api.sdk.entity.OrderFileRequest;
import com.pingan.openbank.api.sdk.entity.Progress;
import com.pingan.openbank.api.sdk.entity.ProgressRequest;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.GatewayStandIn;

/**
 * File calls of ApiClient against the stand-in gateway.
 */
public class ApiClientFileTest {

    /**
     * The folder is a class rule so the gateway storage and all written files live for the whole
     * class and are deleted afterwards.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File storage;
    private static GatewayStandIn gateway;
    private static ApiClient client;

    @BeforeClass
    public static void start() throws Exception {
        // The gateway serves files straight from this folder, so the tests can create server-side
        // files simply by writing into it.
        storage = folder.newFolder("storage");
        gateway = Gateways.start(storage);
        // Only one application is loaded, so requests here can leave appId unset without meeting
        // the several-apps refusal seen in the invoke tests.
        client = ApiClient.getInstance("config/sm2.properties");
    }

    @AfterClass
    public static void stop() {
        gateway.stop();
    }

    private static File write(File file, String text) throws Exception {
        // Parent directories are created first, because paths like "orders/O-1/a.txt" do not exist
        // yet in a fresh folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String fileNo(String uploadAnswer) {
        // The upload answer nests JSON inside a string: "details" holds JSON text, so it is parsed
        // a second time to reach fileNo. A status other than "success" fails the test here.
        JSONObject answer = JSON.parseObject(uploadAnswer);
        assertEquals("success", answer.getString("status"));
        return JSON.parseObject(answer.getString("details")).getString("fileNo");
    }

    private static FileRequest download(String fileNo, File target, String container) {
        FileRequest request = new FileRequest();
        request.setFileNo(fileNo);
        request.setFilePathName(target.getPath());
        request.setContainer(container);
        return request;
    }

    @Test
    public void uploadThenDownloadGivesTheSameBytes() throws Exception {
        FileRequest upload = new FileRequest();
        // The Chinese file name checks that a non-ASCII name survives the upload.
        upload.setFilePathName(write(new File(folder.getRoot(), "in/回单.txt"), "receipt 001").getPath());
        File target = new File(folder.getRoot(), "out/receipt.txt");
        // The upload, the extraction of fileNo and the download run in sequence; target is written
        // only if each step succeeds.
        client.fileDownLoad(download(fileNo(client.fileUpload(upload)), target, null));
        assertEquals("receipt 001", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadWithoutFileNoIsRefused() {
        try {
            // An empty file number is expected to fail with UPLOAD_FILE_FAIL even on download, so
            // the test checks that exact code and not just that an exception is thrown.
            client.fileDownLoad(download("", new File(folder.getRoot(), "none.txt"), null));
            fail("downloaded");
        } catch (OpenBankSdkException e) {
            assertEquals(ExceptionEnum.UPLOAD_FILE_FAIL.getCode(), e.getCode());
        }
    }

    @Test
    public void container04WaitsForAFileThatIsNotThereYet() throws Exception {
        final File target = new File(folder.getRoot(), "late/statement.txt");
        Thread later = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file appears about one second after the download starts; the assertion
                    // below passes only if fileDownLoad does not return before it exists.
                    Thread.sleep(1000);
                    write(new File(storage, "late0001"), "made later");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        later.start();
        // The server file name "late0001" is used directly as the file number.
        client.fileDownLoad(download("late0001", target, "04"));
        assertEquals("made later", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void orderFilesAreListedAndDownloadedWithProgress() throws Exception {
        write(new File(storage, "orders/O-1/a.txt"), "file a");
        write(new File(storage, "orders/O-1/b.txt"), "file b");
        GetFile getFile = new GetFile();
        getFile.setOrderNo("O-1");
        FileRsp files = client.queryOrderFile(getFile);
        assertEquals(2, files.getFiles().size());

        OrderFileRequest request = new OrderFileRequest();
        request.setOrderFiles(files.getFiles());
        request.setDownPath(new File(folder.getRoot(), "orders").getPath());
        // The returned path is the task directory; its last name element is the task name used for
        // the progress query, and the downloaded files land inside it.
        File taskDir = new File(client.orderFileDownload(request));
        ProgressRequest progressRequest = new ProgressRequest();
        progressRequest.setTaskName(taskDir.getName());
        progressRequest.setDownPath(request.getDownPath());
        // Polls up to 100 times with 100 ms sleeps, roughly 10 seconds, and stops as soon as every
        // file reports success.
        for (int i = 0; i < 100 && !done(client.<List<Progress>>queryProgress(progressRequest)); i++) {
            Thread.sleep(100);
        }
        assertTrue(done(client.<List<Progress>>queryProgress(progressRequest)));
        assertArrayEquals("file a".getBytes(), Files.readAllBytes(new File(taskDir, "a.txt").toPath()));
        assertArrayEquals("file b".getBytes(), Files.readAllBytes(new File(taskDir, "b.txt").toPath()));

        // An unknown task name is expected to fail with SDK_DOWN_FILE_Task_EMPTY_FAIL rather than
        // to return an empty list.
        progressRequest.setTaskName("no-such-task");
        try {
            client.queryProgress(progressRequest);
            fail("found");
        } catch (OpenBankSdkException e) {
            assertEquals(ExceptionEnum.SDK_DOWN_FILE_Task_EMPTY_FAIL.getCode(), e.getCode());
        }
    }

    /**
     * An empty progress list counts as done, since no entry is ever found that lacks success.
     */
    private static boolean done(List<Progress> progress) {
        for (Progress file : progress) {
            if (!"success".equals(file.getStatus())) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void accountImageUploadAnswersWithAFileNo() throws Exception {
        OpenAccountImageRequest request = new OpenAccountImageRequest();
        request.setFile(write(new File(folder.getRoot(), "id-card.jpg"), "image bytes"));
        request.setImageCode("ID_FRONT");
        request.setTransactionNo("T-1");
        // The image upload answers in the same shape as fileUpload, so the same fileNo helper
        // applies, and the returned number downloads the same bytes.
        String fileNo = fileNo(client.uploadOpenAccountImage(request));
        File target = new File(folder.getRoot(), "image-back.jpg");
        client.fileDownLoad(download(fileNo, target, null));
        assertEquals("image bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
