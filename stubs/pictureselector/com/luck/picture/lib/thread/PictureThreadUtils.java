// Stand-in for PictureSelector 2.x's thread helper (com.luck.picture.lib, JitPack only): the shared cached
// pool its callers run background callbacks on. Called members only.
package com.luck.picture.lib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PictureThreadUtils {
    private static ExecutorService cachedPool;

    private PictureThreadUtils() {
    }

    public static synchronized ExecutorService getCachedPool() {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }
}
