// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central (see COSXMLUploadTask.java).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

public class TransferManager {
    private final CosXmlSimpleService service;
    public TransferManager(CosXmlSimpleService service, TransferConfig config) { this.service = service; }

    /** Starts the upload of the file at srcPath to cosPath in the bucket. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(service, bucket, cosPath, srcPath);
    }
}
