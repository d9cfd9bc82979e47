// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp): live player settings. Called members only.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public boolean enableMessage;
    public boolean isAutoAdjustCacheTime;
    float maxAutoAdjustCacheTime;
    float minAutoAdjustCacheTime;

    public void setAutoAdjustCacheTime(boolean enabled) {
        isAutoAdjustCacheTime = enabled;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }
}
