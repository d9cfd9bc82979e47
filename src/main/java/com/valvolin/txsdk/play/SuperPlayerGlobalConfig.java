package com.valvolin.txsdk.play;

/** Process-wide player settings read when a player is built. */
public class SuperPlayerGlobalConfig {

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }

    /** 0 fills the view (crop), 1 fits the whole picture in it */
    public int renderMode = 1;
    public boolean enableHWAcceleration = true;
    public int maxCacheItem = 5;
    /** MB */
    public float maxBufferSize = 50;
}
