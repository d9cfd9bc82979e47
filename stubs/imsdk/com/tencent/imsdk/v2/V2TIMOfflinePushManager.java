// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// offline push. Reporting the app's foreground state succeeds for a logged-in user, else ERR_SDK_NOT_LOGGED_IN. Called members only.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

public class V2TIMOfflinePushManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void doForeground(V2TIMCallback callback) {
        if (callback != null) {
            boolean in = V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
            mHandler.post(() -> { if (in) callback.onSuccess(); else callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "sdk not logged in"); });
        }
    }
}
