// Stand-in for Tencent X5 (TBS) web view SDK: the answer to a page's JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
