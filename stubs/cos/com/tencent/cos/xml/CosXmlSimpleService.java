// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: the service, transfer
// and credential objects the app uses; an upload is PUT to the back-end stand-in (see transfer/COSXMLUploadTask.java).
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
