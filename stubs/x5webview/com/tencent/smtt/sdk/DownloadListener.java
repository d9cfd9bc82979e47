// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): download requests of a page.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
