// Stand-in for LinkedME's deep-link SDK (com.microquation.linkedme.android.LinkedME), which Maven
// Central does not serve. No link server is reached, so no deferred link is ever delivered to the
// handle activity; the settings are only kept. Called members only.
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {
    private static LinkedME instance;

    private String key;
    private boolean immediate = true;
    private boolean privacyStatus = true;
    private boolean wifiBssidEnabled = true;
    private boolean appListEnabled = true;
    private String handleActivity;

    public static synchronized LinkedME getInstance(Context context, String key) {
        LinkedME linkedME = getInstance();
        linkedME.key = key;
        return linkedME;
    }

    public static synchronized LinkedME getInstance() {
        if (instance == null) instance = new LinkedME();
        return instance;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setPrivacyStatus(boolean privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public void disableWifiBssid() {
        wifiBssidEnabled = false;
    }

    public void disableAppList() {
        appListEnabled = false;
    }

    public void setHandleActivity(String activityName) {
        handleActivity = activityName;
    }
}
