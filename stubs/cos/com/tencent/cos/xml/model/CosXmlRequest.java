// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: it builds the service and
// transfer objects the app uses; an upload answers its listener with a client failure (no network here).
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;
    public CosXmlRequest(String bucket, String cosPath) { this.bucket = bucket; this.cosPath = cosPath; }
}
