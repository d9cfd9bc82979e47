// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: the service, transfer
// and credential objects the app uses; an upload is PUT to the back-end stand-in (see transfer/COSXMLUploadTask.java).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    /** The client-side error code; -1 when the SDK gives none. */
    public final int errorCode;

    public CosXmlClientException(String message) { this(-1, message); }

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
