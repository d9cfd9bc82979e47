// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): a result callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
