// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// result of sending a message. Called members only.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> {
    void onSuccess(T message);

    void onError(int code, String desc);

    void onProgress(int progress);
}
