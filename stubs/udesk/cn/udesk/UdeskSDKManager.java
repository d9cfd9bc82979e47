// Stand-in for the Udesk customer-service SDK (cn.udesk; a vendor AAR, not on Maven Central). Its chat
// screen talks to Udesk's servers, which are not reached here, so entering the chat opens nothing; the
// config last asked for is kept. Called members only.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    private UdeskConfig mConfig;
    private String mSdkToken;
    private String mDomain;

    /** Keeps the account; the SDK would check it with Udesk's servers, which are not reached here. */
    public void initApiKey(Context context, String domain, String appKey, String appId) {
        mDomain = domain;
    }

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        mConfig = config;
        mSdkToken = sdkToken;
    }
}
