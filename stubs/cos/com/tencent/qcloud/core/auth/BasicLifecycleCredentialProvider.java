// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central (see CosXmlSimpleService.java).
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private SessionQCloudCredentials credentials;

    protected abstract SessionQCloudCredentials fetchNewCredentials() throws Exception;

    public SessionQCloudCredentials getCredentials() throws Exception {
        if (credentials == null || !credentials.isValid()) credentials = fetchNewCredentials();
        return credentials;
    }
}
