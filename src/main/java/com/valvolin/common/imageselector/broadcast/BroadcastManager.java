package com.valvolin.common.imageselector.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends an app-local broadcast (LocalBroadcastManager): getInstance(context).action(a).extras(b).broadcast().
 */
public class BroadcastManager {

    private final LocalBroadcastManager localBroadcastManager;
    private Intent intent;

    private BroadcastManager(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public BroadcastManager action(String action) {
        intent = new Intent(action);
        return this;
    }

    public BroadcastManager extras(Bundle bundle) {
        if (intent != null && bundle != null) {
            intent.putExtras(bundle);
        }
        return this;
    }

    /** Sends the intent built by action and extras; nothing without an action. */
    public void broadcast() {
        if (intent != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }
}
