// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp): VOD player settings. Called members only.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    String cacheFolderPath;
    int maxCacheItems;
    float maxBufferSize;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }

    public void setMaxBufferSize(float maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }
}
