// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): the SDK's set-up. The X5 core is
// downloaded from Tencent, which is not reached here, so it never loads and the web views stay on the
// system WebView (as X5 itself does without its core). Called members only.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> sTbsSettings = new HashMap<>();
    private static boolean sDownloadWithoutWifi;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        sTbsSettings.putAll(settings);
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
        sDownloadWithoutWifi = enabled;
    }

    /** The core never loads here: the callback hears that the views run without X5. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
