// Stand-in for PictureSelector 2.x's thread pools (com.luck.picture.lib, JitPack only): the single
// background thread the app hands work to. Called members only.
package com.luck.picture.lib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureThreadUtils {
    private static ExecutorService sSinglePool;

    public static synchronized ExecutorService getSinglePool() {
        if (sSinglePool == null) {
            sSinglePool = Executors.newSingleThreadExecutor();
        }
        return sSinglePool;
    }
}
