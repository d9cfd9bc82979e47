// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// offline push. Reporting the app's foreground state goes to the IM server, which needs a login. Called members only.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

public class V2TIMOfflinePushManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void doForeground(V2TIMCallback callback) {
        if (callback != null) {
            mHandler.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "sdk not logged in"));
        }
    }
}
