// Stand-in for Tencent X5 (TBS) web view SDK: an SSL error of a page load.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
