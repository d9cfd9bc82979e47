// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// init settings. Called members only.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_NONE = 0;
    public static final int V2TIM_LOG_DEBUG = 3;

    private int mLogLevel = V2TIM_LOG_NONE;
    private V2TIMLogListener mLogListener;

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public void setLogListener(V2TIMLogListener logListener) {
        mLogListener = logListener;
    }
}
