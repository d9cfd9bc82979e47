// Stand-in for the app's set-up of Tencent's UGC SDK (its copy of the upload module, not in the
// tree). The real set-up registers the SDK licence with Tencent's licence server; no licence is
// granted here, so nothing is enabled. Called members only.
package com.valvolin.txsdk.ugcupload;

import android.content.Context;

public class TXUGCManager {
    public static void initTXUGC(Context context) {
        // the licence server is not reached: the SDK stays unlicensed
    }
}
