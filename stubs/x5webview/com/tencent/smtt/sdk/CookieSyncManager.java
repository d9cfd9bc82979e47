// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): the old cookie sync. Without the
// X5 core it is the system WebView's, to which this passes the calls. Called members only.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
    private static CookieSyncManager sInstance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return sInstance;
    }

    public void sync() {
        android.webkit.CookieSyncManager.getInstance().sync();
    }
}
