// Stand-in for Tencent X5 (TBS) web view SDK: the extension the X5 core adds. Called members only.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
