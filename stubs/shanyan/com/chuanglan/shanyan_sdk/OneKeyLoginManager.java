// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk; a vendor AAR, not on Maven Central):
// the one-key login service. One-key login asks the mobile carrier for the SIM's number, which no device or
// carrier here can answer: init, number pre-fetch and the auth page all report failure (code 1023, as the SDK
// does when one-key login is not available), so the app falls back to its plain sign-in. Called members only.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** the SDK's code for "one-key login not available" */
    private static final int CODE_NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE = "{\"innerCode\":" + CODE_NOT_AVAILABLE + ",\"innerDesc\":\"one-key login not available\"}";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug;
    private boolean mLoadingVisible;
    private ShanYanUIConfig mPortraitConfig;
    private ShanYanUIConfig mLandscapeConfig;
    private ActionListener mActionListener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) mHandler.post(() -> listener.getInitStatus(CODE_NOT_AVAILABLE, NOT_AVAILABLE));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) mHandler.post(() -> listener.getPhoneInfoStatus(CODE_NOT_AVAILABLE, NOT_AVAILABLE));
    }

    /** The carrier of the SIM ("CMCC", "CUCC", "CTCC"); none is known here. */
    public String getOperatorType(Context context) {
        return "UNKNOWN";
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        mPortraitConfig = portraitConfig;
        mLandscapeConfig = landscapeConfig;
    }

    public void setLoadingVisibility(boolean visible) {
        mLoadingVisible = visible;
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    /** The auth page can't open without a pre-fetched number: the open listener gets the failure, the login listener nothing. */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (openListener != null) mHandler.post(() -> openListener.getOpenLoginAuthStatus(CODE_NOT_AVAILABLE, NOT_AVAILABLE));
    }

    public void finishAuthActivity() {
    }

    public void removeAllListener() {
        mActionListener = null;
    }

    public void unregisterOnClickPrivacyListener() {
    }
}
