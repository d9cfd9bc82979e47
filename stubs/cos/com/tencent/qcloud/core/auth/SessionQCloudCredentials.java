// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central (see cos/xml/transfer/COSXMLUploadTask.java).
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials {
    public final String secretId;
    public final String secretKey;
    public final String token;
    public final long startTime;
    public final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        if (secretId == null) throw new IllegalArgumentException("secretId cannot be null.");
        if (secretKey == null) throw new IllegalArgumentException("secretKey cannot be null.");
        if (token == null) throw new IllegalArgumentException("token cannot be null.");
        this.secretId = secretId; this.secretKey = secretKey; this.token = token;
        this.startTime = startTime; this.expiredTime = expiredTime;
    }

    public boolean isValid() { return System.currentTimeMillis() / 1000 < expiredTime; }
}
