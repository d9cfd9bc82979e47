// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme; a vendor AAR, not on Maven Central):
// the SDK. It resolves the links that open the app through LinkedME's servers, which are not reached here,
// so it never hands a link to the handle activity; it only keeps its settings. Called members only.
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {
    private static LinkedME sInstance;
    private final String mKey;
    private boolean mImmediate = true;
    private boolean mPrivacyStatus;
    private boolean mWifiBssidEnabled = true;
    private boolean mAppListEnabled = true;
    private String mHandleActivity;

    private LinkedME(String key) {
        mKey = key;
    }

    public static synchronized LinkedME getInstance(Context context, String key) {
        if (sInstance == null) sInstance = new LinkedME(key);
        return sInstance;
    }

    /** The instance made by getInstance(context, key); null before that, as with the SDK. */
    public static synchronized LinkedME getInstance() {
        return sInstance;
    }

    public void setImmediate(boolean immediate) {
        mImmediate = immediate;
    }

    public void setPrivacyStatus(boolean status) {
        mPrivacyStatus = status;
    }

    public void disableWifiBssid() {
        mWifiBssidEnabled = false;
    }

    public void disableAppList() {
        mAppListEnabled = false;
    }

    public void setHandleActivity(String activityName) {
        mHandleActivity = activityName;
    }
}
