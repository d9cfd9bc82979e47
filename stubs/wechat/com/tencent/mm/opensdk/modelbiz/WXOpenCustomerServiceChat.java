// Stand-in for the WeChat Open SDK (sign-in, pay, share): no WeChat app is present, so requests are not delivered.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXOpenCustomerServiceChat {
    public static class Req extends BaseReq {
        public String corpId;
        public String url;
    }
}
