// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: the service, transfer
// and credential objects the app uses; an upload is PUT to the back-end stand-in (see transfer/COSXMLUploadTask.java).
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;
    public CosXmlRequest(String bucket, String cosPath) { this.bucket = bucket; this.cosPath = cosPath; }
}
