// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): page progress callbacks.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
