// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk; a vendor AAR, not on Maven Central):
// a callback of the SDK. Called members only.
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
