// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): result of a call. Called members only.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
