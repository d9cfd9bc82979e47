// Stand-in for Tencent Cloud COS (cos-android), not served on Maven Central (see transfer/COSXMLUploadTask.java).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private int statusCode;
    private String errorCode;
    private String errorMessage;

    public CosXmlServiceException(String message) { super(message); this.errorMessage = message; }

    /** The server's answer: its HTTP status, error code and message. */
    public CosXmlServiceException(int statusCode, String errorCode, String errorMessage) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() { return statusCode; }
    /** The server's error code, as the COS answer gives it (a string). */
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
