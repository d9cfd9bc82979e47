// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central: it builds the service and
// transfer objects the app uses; an upload answers its listener with a client failure (no network here).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private String errorCode;
    private String errorMessage;

    public CosXmlServiceException(String message) { super(message); this.errorMessage = message; }

    /** The server's error code, as the COS answer gives it (a string). */
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
