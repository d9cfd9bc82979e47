// Stand-in for Tencent LiteAV SDK (com.tencent.rtmp): process-wide player cache settings.
package com.tencent.rtmp;

public class TXPlayerGlobalSetting {
    static String cacheFolderPath;
    static int maxCacheSize;

    public static void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public static void setMaxCacheSize(int sizeMB) {
        maxCacheSize = sizeMB;
    }
}
