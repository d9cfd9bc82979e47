// Stand-in for the WeChat Open SDK (sign-in, pay, share): no WeChat app is present, so requests are not delivered.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean attached = true;

            @Override public boolean registerApp(String id) { return attached; }
            @Override public boolean isWXAppInstalled() { return false; }
            @Override public int getWXAppSupportAPI() { return 0; }
            @Override public boolean openWXApp() { return false; }
            @Override public boolean sendReq(BaseReq req) { return false; }
            @Override public void detach() { attached = false; }
            @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
        };
    }
}
