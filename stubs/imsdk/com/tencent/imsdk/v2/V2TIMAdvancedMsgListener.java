// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// new-message events. Called members only.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
