// Stand-in for Tencent X5 (TBS) web view SDK: the answer to a page's JavaScript prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
