// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): the IM service. Its native client cannot run
// here and no IM server is reached, so nobody is ever logged in: group calls fail with
// ERR_SDK_NOT_LOGGED_IN (6014), as the real SDK answers before login. Called members only.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

public class V2TIMManager {
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        notLoggedIn(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        notLoggedIn(callback);
    }

    private void notLoggedIn(V2TIMCallback callback) {
        if (callback != null) {
            mHandler.post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "sdk not logged in"));
        }
    }
}
