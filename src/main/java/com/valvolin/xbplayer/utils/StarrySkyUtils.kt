package com.valvolin.xbplayer.utils

import android.util.Log

/**
 * Switches the player's debug log on and off.
 */
object StarrySkyUtils {

    @JvmStatic
    var isDebug: Boolean = false

    fun log(msg: String) {
        if (isDebug) {
            Log.d("StarrySky", msg)
        }
    }
}
