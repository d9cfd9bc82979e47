// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): the IM service. Its native client cannot run
// here and no IM server is reached, so this is the service with nobody else in it: initSDK succeeds,
// login with the user-sign the app got from its back end logs that user in (an empty user ID or sign is
// refused with ERR_INVALID_PARAMETERS, before initSDK with ERR_SDK_NOT_INITIALIZED), logout logs out;
// a logged-in user joins and quits groups, sets the profile and sends messages (the sent message comes
// back to its callback with the sender, profile and group), else ERR_SDK_NOT_LOGGED_IN (6014). No
// message or member event from anybody else arrives. Called members only.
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
        answerLoggedIn(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        answerLoggedIn(callback);
    }

    /** Success for a logged-in user, else ERR_SDK_NOT_LOGGED_IN, on the main thread as the SDK calls back. */
    void answerLoggedIn(V2TIMCallback callback) {
        if (callback != null) {
            boolean in = mLoginUser != null;
            mHandler.post(() -> { if (in) callback.onSuccess(); else callback.onError(ERR_SDK_NOT_LOGGED_IN, "sdk not logged in"); });
        }
    }

    // Added for the screens (libs part): init, login and logout, the logged-in user and profile.

    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();
    private final java.util.List<V2TIMSDKListener> mSdkListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<V2TIMGroupListener> mGroupListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private boolean mInitialized;
    private volatile String mLoginUser;
    private volatile V2TIMUserFullInfo mSelfInfo = new V2TIMUserFullInfo();

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    public boolean initSDK(android.content.Context context, int sdkAppID, V2TIMSDKConfig config) {
        mInitialized = true;
        return true;
    }

    public void unInitSDK() {
        mInitialized = false;
        mLoginUser = null;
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
        int code = !mInitialized ? ERR_SDK_NOT_INITIALIZED
            : userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty() ? ERR_INVALID_PARAMETERS : 0;
        if (code == 0) {
            mLoginUser = userID;
        }
        if (callback != null) {
            mHandler.post(() -> { if (code == 0) callback.onSuccess(); else callback.onError(code, code == ERR_INVALID_PARAMETERS ? "invalid parameters" : "sdk not initialized"); });
        }
    }

    /** Logging out (also of a session that never began) succeeds. */
    public void logout(V2TIMCallback callback) {
        mLoginUser = null;
        mSelfInfo = new V2TIMUserFullInfo();
        if (callback != null) mHandler.post(callback::onSuccess);
    }

    public int getLoginStatus() {
        return mLoginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /** The logged-in user's ID, null when logged out. */
    String loginUser() {
        return mLoginUser;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (mLoginUser != null && info != null) mSelfInfo = info;
        answerLoggedIn(callback);
    }

    /** The logged-in user's profile as last set. */
    V2TIMUserFullInfo selfInfo() {
        return mSelfInfo;
    }
}
