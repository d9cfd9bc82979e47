// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): the IM service. Its native client cannot run
// here and no IM server is reached, so nobody is ever logged in: group calls fail with
// ERR_SDK_NOT_LOGGED_IN (6014), as the real SDK answers before login. Called members only.
// (txsdk's file, with the members the screens call added below it.)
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

    // Added for the screens (libs part). The native client never starts: initSDK answers false, login
    // fails with ERR_SDK_NOT_INITIALIZED, the status stays logged out and no message or member event comes.

    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();
    private final java.util.List<V2TIMSDKListener> mSdkListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<V2TIMGroupListener> mGroupListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    public boolean initSDK(android.content.Context context, int sdkAppID, V2TIMSDKConfig config) {
        return false;
    }

    public void unInitSDK() {
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !mSdkListeners.contains(listener)) mSdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        mSdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !mGroupListeners.contains(listener)) mGroupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        mGroupListeners.remove(listener);
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (callback != null) {
            mHandler.post(() -> callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized"));
        }
    }

    /** Logging out of a session that never began succeeds at once. */
    public void logout(V2TIMCallback callback) {
        if (callback != null) mHandler.post(callback::onSuccess);
    }

    public int getLoginStatus() {
        return V2TIM_STATUS_LOGOUT;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        notLoggedIn(callback);
    }
}
