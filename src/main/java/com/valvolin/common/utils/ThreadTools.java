package com.valvolin.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread or on a new background thread.
 */
public final class ThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadTools() {
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Starts the work on a new ordinary (non-daemon) thread. */
    public static Thread startNormalThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }
}
