/*
 * Wraps android.util.Log so that messages are written only while IS_DEBUG_MODE is true, all under
 * the tag in LOG_TAG. Calling t() rewrites that tag for later calls and returns the object for
 * chaining.
 */
package com.valvolin.xblive.util

import android.util.Log

object Logger {
    const val TAG: String =  "[XbLiveLib]"
    var LOG_TAG: String? =  "[XbLiveLib]"

    @JvmField
    var IS_DEBUG_MODE: Boolean = false

    @JvmStatic
    fun t(tag: String? = null): Logger {
        // The new tag stays in LOG_TAG until the next t() call, so it applies to every later
        // message from any caller; t("Net") gives "[XbLiveLib]->Net".
        LOG_TAG = StringBuilder().apply {
            append(TAG)
            append("->")
            append(tag)
        }.toString()
        return this
    }

    @JvmStatic
    fun d(msg: String) {
        if (IS_DEBUG_MODE) Log.d(LOG_TAG, msg)
    }

    @JvmStatic
    fun d(msg: String, tr: Throwable) {
        if (IS_DEBUG_MODE) Log.d(LOG_TAG, msg, tr)
    }

    @JvmStatic
    fun i(msg: String) {
        if (IS_DEBUG_MODE) Log.i(LOG_TAG, msg)
    }

    @JvmStatic
    fun i(msg: String, tr: Throwable) {
        if (IS_DEBUG_MODE) Log.i(LOG_TAG, msg, tr)
    }

    @JvmStatic
    fun w(tr: Throwable) {
        if (IS_DEBUG_MODE) Log.w(LOG_TAG, tr)
    }

    @JvmStatic
    fun w(msg: String) {
        if (IS_DEBUG_MODE) Log.w(LOG_TAG, msg)
    }

    @JvmStatic
    fun w(msg: String, tr: Throwable) {
        if (IS_DEBUG_MODE) Log.w(LOG_TAG, msg, tr)
    }

    @JvmStatic
    fun e(e: Throwable) {
        // The throwable's toString() serves as the message text, so the entry is not blank.
        if (IS_DEBUG_MODE) Log.e(LOG_TAG, e.toString(), e)
    }

    @JvmStatic
    fun e(msg: String) {
        if (IS_DEBUG_MODE) Log.e(LOG_TAG, msg)
    }

    @JvmStatic
    fun e(msg: String, tr: Throwable) {
        if (IS_DEBUG_MODE) Log.e(LOG_TAG, msg, tr)
    }
}
