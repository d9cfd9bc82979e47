// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: it builds the service and
// transfer objects the app uses; an upload answers its listener with a client failure (no network here).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) { super(message); }
}
