// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central (see cos/xml/transfer/COSXMLUploadTask.java).
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    /** The key that signs a request. */
    SessionQCloudCredentials getCredentials() throws Exception;
}
