/*
 * Routes all logging through android.util.Log behind one static switch, IS_DEBUG_MODE, so nothing
 * is logged unless that switch is turned on. The flag is shared by the whole process, and each
 * static log method reads it at call time. The singleton returned by getInstance only exposes
 * setDebugMode as an instance-level way to change it.
 */
package com.valvolin.common.security.anti;

import android.util.Log;

/**
 * debug日志开关
 */
public class DebugToggle {

    /**
     * Defaults to false; it can be changed through setDebugMode(true) or by writing this public
     * field directly.
     */
    public static boolean IS_DEBUG_MODE = false;
    private static final String TAG = "LogUtils";

    public static DebugToggle getInstance() {
        return DebugToggleHolder.mInstance;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    public static class DebugToggleHolder {
        private static DebugToggle mInstance = new DebugToggle();

        private DebugToggleHolder() {
        }
    }

    public void setDebugMode(boolean isDebug) {
        IS_DEBUG_MODE = isDebug;
    }

    private DebugToggle() {
    }

    /**
     * Logs under the shared TAG and uses the throwable's toString as the message, so the caller
     * passes no tag.
     */
    public static final void e(Throwable tr) {
        if(IS_DEBUG_MODE) {
            Log.e(TAG, tr.toString(), tr);
        }
    }

    public static final void d(String tag, String msg, Throwable tr) {
        if(IS_DEBUG_MODE) {
            Log.d(tag, msg, tr);
        }
    }

    public static final void d(String tag, String msg) {
        if(IS_DEBUG_MODE) {
            Log.d(tag, msg);
        }

    }

    public static final void e(String tag, String msg) {
        if(IS_DEBUG_MODE) {
            Log.e(tag, msg);
        }

    }

    public static final void i(String tag, String msg) {
        if(IS_DEBUG_MODE) {
            Log.i(tag, msg);
        }

    }

    public static final void i(String tag, String msg, Throwable tr) {
        if(IS_DEBUG_MODE) {
            Log.i(tag, msg, tr);
        }

    }

    public static final void w(String tag, Throwable tr) {
        if(IS_DEBUG_MODE) {
            Log.w(tag, tr);
        }

    }

    public static final void w(String tag, String msg) {
        if(IS_DEBUG_MODE) {
            Log.w(tag, msg);
        }

    }

    /**
     * Passes an empty message, so only the throwable and its stack trace carry information.
     */
    public static final void e(String tag, Throwable tr) {
        if(IS_DEBUG_MODE) {
            Log.e(tag, "", tr);
        }

    }

    public static final void w(String tag, String msg, Throwable tr) {
        if(IS_DEBUG_MODE) {
            Log.w(tag, msg, tr);
        }

    }

    public static final void e(String tag, String msg, Throwable tr) {
        if(IS_DEBUG_MODE) {
            Log.e(tag, msg, tr);
        }
    }

}
