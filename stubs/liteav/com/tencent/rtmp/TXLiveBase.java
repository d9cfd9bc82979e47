// Stand-in for Tencent LiteAV's TXLiveBase (the live SDK's global settings; a vendor AAR). The licence
// is checked by Tencent's licence server, which is not reached here, so no licence is ever granted.
// Called members only.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
    }

}
