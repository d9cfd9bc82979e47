// Stand-in for PictureSelector 2.x's broadcast helper (com.luck.picture.lib, JitPack only): registers receivers for
// actions on the app-local broadcast bus (androidx LocalBroadcastManager), where the preview screen announces a
// deleted picture.
package com.luck.picture.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastManager {

    private final LocalBroadcastManager localBroadcastManager;

    private BroadcastManager(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver br, String... actions) {
        if (br == null || actions == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        localBroadcastManager.registerReceiver(br, filter);
    }

    /** LocalBroadcastManager drops the receiver for all its actions at once. */
    public void unregisterReceiver(BroadcastReceiver br, String... actions) {
        if (br == null) {
            return;
        }
        localBroadcastManager.unregisterReceiver(br);
    }
}
