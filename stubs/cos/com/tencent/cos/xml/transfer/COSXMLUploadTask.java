// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: it builds the service and
// transfer objects the app uses; an upload answers its listener with a client failure (no network here).
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;

public class COSXMLUploadTask {
    private final CosXmlRequest request;
    COSXMLUploadTask(String bucket, String cosPath, String srcPath) { request = new CosXmlRequest(bucket, cosPath); }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        if (listener != null) listener.onFail(request, new CosXmlClientException("COS is not available in this build"), null);
    }

    /** Nothing is in flight, so there is nothing to stop. */
    public void cancel() {
    }
}
