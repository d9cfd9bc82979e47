// Stand-in for Tencent X5 (TBS) web view SDK: the decision on a page's SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
