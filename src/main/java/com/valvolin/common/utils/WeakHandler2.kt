package com.valvolin.common.utils

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Main-thread handler for views and fragments: the message callback and the owner (target) are
 * held weakly so a pending post never keeps a destroyed screen alive. Clearing the target drops
 * every pending post.
 */
class WeakHandler2 @JvmOverloads constructor(looper: Looper = Looper.getMainLooper()) {
    private var callbackRef: WeakReference<Handler.Callback>? = null
    private var targetRef: WeakReference<Any>? = null
    private val handler = Handler(looper) { msg -> callbackRef?.get()?.handleMessage(msg) ?: false }

    var target: Any?
        get() = targetRef?.get()
        set(value) {
            targetRef = value?.let { WeakReference(it) }
            if (value == null) {
                handler.removeCallbacksAndMessages(null)
            }
        }

    fun setCallback(callback: Handler.Callback?) {
        callbackRef = callback?.let { WeakReference(it) }
    }

    fun post(r: Runnable): Boolean = handler.post(r)

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean = handler.postDelayed(r, delayMillis)

    fun removeCallbacks(r: Runnable) = handler.removeCallbacks(r)

    fun removeCallbacksAndMessages(token: Any?) = handler.removeCallbacksAndMessages(token)
}
