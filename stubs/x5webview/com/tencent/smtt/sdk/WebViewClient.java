// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): page load callbacks.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
