// Stand-in for the WeakHandler that youth banner 1.4 ships (com.youth.banner; served from JCenter only, not
// Maven Central), itself a copy of Badoo's: a Handler on the creating thread's looper (the main looper when
// that thread has none). Called members only.
package com.youth.banner;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler mHandler;

    public WeakHandler() {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mHandler = new Handler(looper);
    }

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }
}
