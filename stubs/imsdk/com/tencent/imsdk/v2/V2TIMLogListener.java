// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// the SDK's log output. Called members only.
package com.tencent.imsdk.v2;

public abstract class V2TIMLogListener {
    public void onLog(int logLevel, String logContent) {
    }
}
