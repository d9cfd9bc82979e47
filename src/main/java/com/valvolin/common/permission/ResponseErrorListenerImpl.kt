package com.valvolin.common.permission

import android.content.Context
import android.util.Log
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

/**
 * The application's RxErrorHandler listener: an error that reaches the end of an Rx stream is
 * logged under the application's log tag instead of crashing the app.
 */
class ResponseErrorListenerImpl : ResponseErrorListener {
    override fun handleResponseError(context: Context?, t: Throwable?) {
        Log.e("XbApplication", "handleResponseError: $t", t)
    }
}
