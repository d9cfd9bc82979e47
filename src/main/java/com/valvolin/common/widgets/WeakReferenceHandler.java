/*
 * A Handler that holds its target only through a WeakReference, so queued messages do not keep
 * that object reachable. Subclasses implement the two-argument handleMessage, which the final
 * override calls only while the target still exists.
 */
package com.valvolin.common.widgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止主线程的handler导致的OOM
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    private static final String TAG = "WeakReferenceHandler";
    private WeakReference<T> mReference;

    public WeakReferenceHandler(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    public WeakReferenceHandler(Looper mainLooper, T reference) {
        super(mainLooper);
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        T mBase = mReference.get();
        // Messages that arrive after the target has been collected are dropped without any
        // callback.
        if (mBase == null) {
            return;
        }
        handleMessage(mBase, msg);
    }

    public abstract void handleMessage(T t, Message msg);
}
