/*
 * Holds the Application passed to init; getApplication returns null until init runs.
 */
package com.valvolin.common.network.utils

import android.app.Application

object MainSDK {
    private var application: Application? = null

    fun init(context: Application) {
        application = context
    }

    fun getApplication(): Application? {
        return application
    }
}
