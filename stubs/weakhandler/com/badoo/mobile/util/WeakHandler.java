// Stand-in for Badoo's android-weak-handler (com.badoo.mobile.util.WeakHandler), which Maven Central
// does not serve here: a Handler on the creating thread's looper (the main looper when that thread
// has none). Called members only.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler mHandler;
    private Handler.Callback mCallback;

    public WeakHandler() {
        this((Handler.Callback) null);
    }

    public WeakHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mCallback = callback;
        mHandler = new Handler(looper, msg -> mCallback != null && mCallback.handleMessage(msg));
    }

    public Handler.Callback getCallback() {
        return mCallback;
    }

    /** Replaces the callback; null drops messages still queued. */
    public void setCallback(Handler.Callback callback) {
        mCallback = callback;
    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }

    public final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public final boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }
}
