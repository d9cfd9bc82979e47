// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// offline push. Reporting the app's foreground state succeeds for a logged-in user, else ERR_SDK_NOT_LOGGED_IN. Called members only.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    public void doForeground(V2TIMCallback callback) {
        V2TIMManager.getInstance().answerLoggedIn(callback);
    }
}
