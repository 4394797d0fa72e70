/*
 * Makes one signed API call through ApiClient, uploads a small text file, and downloads that file
 * again by the file number in the upload answer. It then makes one call through CbelApiClient,
 * which reads its own properties file. Each step prints its answer, and any failure leaves main as
 * an exception.
 */
import com.alibaba.fastjson.JSON;
import com.pingan.openbank.api.sdk.client.ApiClient;
import com.pingan.openbank.api.sdk.client.CbelApiClient;
import com.pingan.openbank.api.sdk.common.http.HttpResult;
import com.pingan.openbank.api.sdk.entity.FileRequest;
import com.pingan.openbank.api.sdk.entity.SdkRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Example: one API call, a file upload and its download, and one Cbel call, against the stand-in
 * gateway (see README).
 */
public class Example {

    public static void main(String[] args) throws Exception {
        ApiClient client = ApiClient.getInstance("example/config.properties");

        Map<String, String> body = new HashMap<String, String>();
        body.put("orderNo", "O-1001");
        body.put("amount", "12.50");
        SdkRequest request = new SdkRequest();
        request.setInterfaceName("/api/payment/query");
        request.setBody(body);
        HttpResult result = client.invoke(request);
        System.out.println("invoke answer: " + result.getData());

        File upload = new File("target/example-upload.txt");
        // Files.write creates or overwrites the file but not its directory, so without an existing
        // target directory the run stops here with an exception.
        Files.write(upload.toPath(), "receipt 001".getBytes(StandardCharsets.UTF_8));
        FileRequest fileRequest = new FileRequest();
        fileRequest.setFile(upload);
        String uploadAnswer = client.fileUpload(fileRequest);
        System.out.println("upload answer: " + uploadAnswer);

        // The upload answer holds its details as a JSON string of its own, so it is parsed twice
        // to reach fileNo.
        String details = JSON.parseObject(uploadAnswer).getString("details");
        // The same FileRequest is reused, and it still holds the uploaded file; the download needs
        // only the file number and the target path set after it.
        fileRequest.setFileNo(JSON.parseObject(details).getString("fileNo"));
        fileRequest.setFilePathName("target/example-download.txt");
        client.fileDownLoad(fileRequest);
        System.out.println("downloaded: " + new String(Files.readAllBytes(new File("target/example-download.txt").toPath()), StandardCharsets.UTF_8));

        SdkRequest cbelRequest = new SdkRequest();
        cbelRequest.setInterfaceName("PAY01");
        cbelRequest.setBody(body);
        // Sends the same body map as the first call; only the interface name and the configuration
        // file differ.
        String cbelAnswer = CbelApiClient.getInstance("example/cbel.properties").invoke(cbelRequest);
        System.out.println("cbel answer: " + cbelAnswer);
    }
}
