// Stand-in for the network-state receiver of Tencent's UGC upload module (the app's copy, not in
// the tree). The real one resumes pending uploads when the network comes back; uploads never
// start here (see TXUGCPublish), so there is nothing to resume. Called members only.
package com.valvolin.txsdk.ugcupload.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TVCNetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
