// Stand-in for the WeChat Open SDK (sign-in, pay, share): no WeChat app is present, so requests are not delivered.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
