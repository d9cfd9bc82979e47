// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: it builds the service and
// transfer objects the app uses; an upload answers its listener with a client failure (no network here).
package com.tencent.cos.xml;

import android.content.Context;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlSimpleService {
    public final CosXmlServiceConfig config;
    public final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }
}
