// Stand-in for Tencent X5 (TBS) web view SDK: the response to a resource request.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    private final int mStatusCode;
    private final String mReasonPhrase;

    public WebResourceResponse(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }
}
