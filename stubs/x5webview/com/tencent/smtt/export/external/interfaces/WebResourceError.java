// Stand-in for Tencent X5 (TBS) web view SDK: the error of a resource load.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
