// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: an upload runs on a thread of its own
// and PUTs the file to the back-end stand-in (the system property "valvolin.backend") under /<bucket>/<cosPath>,
// signed with the provider's temporary key; its listener is told the outcome once, whenever it is set.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class COSXMLUploadTask {
    /** ClientErrorCode values of the SDK. */
    static final int INVALID_ARGUMENT = 10000;
    static final int INVALID_CREDENTIALS = 10001;
    static final int POOR_NETWORK = 20003;

    private final CosXmlRequest request;
    private CosXmlResultListener listener;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private boolean done;
    private boolean told;
    private boolean cancelled;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        request = new CosXmlRequest(bucket, cosPath);
        Thread thread = new Thread(() -> run(service, srcPath), "cos-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(CosXmlSimpleService service, String srcPath) {
        CosXmlResult ok = null;
        CosXmlClientException client = null;
        CosXmlServiceException server = null;
        try {
            File file = srcPath == null ? null : new File(srcPath);
            if (file == null || !file.isFile()) {
                throw new CosXmlClientException(INVALID_ARGUMENT, "upload file does not exist");
            }
            SessionQCloudCredentials credentials;
            try {
                credentials = service.credentialProvider.getCredentials();
            } catch (Exception e) {
                throw new CosXmlClientException(INVALID_CREDENTIALS, e.getMessage());
            }
            if (!credentials.isValid()) {
                // COS refuses a request signed with a key whose time is over.
                server = new CosXmlServiceException(403, "AccessDenied", "Request has expired");
            } else {
                String backend = System.getProperty("valvolin.backend");
                if (backend == null) {
                    throw new CosXmlClientException(POOR_NETWORK, "network is not available");
                }
                String url = backend + "/" + request.bucket + "/" + request.cosPath;
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                http.setRequestMethod("PUT");
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/octet-stream");
                http.setRequestProperty("x-cos-security-token", credentials.token);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                int status = http.getResponseCode();
                if (status / 100 == 2) {
                    ok = new CosXmlResult();
                    ok.accessUrl = url;
                } else {
                    server = new CosXmlServiceException(status, String.valueOf(status), read(http.getErrorStream()));
                }
                http.disconnect();
            }
        } catch (CosXmlClientException e) {
            client = e;
        } catch (Exception e) {
            client = new CosXmlClientException(POOR_NETWORK, e.toString());
        }
        synchronized (this) {
            result = ok;
            clientException = client;
            serviceException = server;
            done = true;
        }
        tell();
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The listener hears the outcome once: now if the upload is over, else when it ends (on the upload's thread). */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        tell();
    }

    private void tell() {
        CosXmlResultListener to;
        synchronized (this) {
            if (!done || told || cancelled || listener == null) return;
            told = true;
            to = listener;
        }
        if (result != null) {
            to.onSuccess(request, result);
        } else {
            to.onFail(request, clientException, serviceException);
        }
    }

    /** Stops the upload: its listener hears nothing more. */
    public synchronized void cancel() {
        cancelled = true;
    }
}
