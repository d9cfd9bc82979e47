package com.valvolin.common.utils

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Sets a screen's status bar colour: pick the colour (setStatusColor / setStatusBarColor), then
 * apply it (init / commit). Nothing changes until it is applied.
 */
class StatusBarConfig private constructor(private val activity: Activity) {

    companion object {
        @JvmStatic
        fun with(activity: Activity): StatusBarConfig = StatusBarConfig(activity)

        @JvmStatic
        fun create(activity: Activity): StatusBarConfig = StatusBarConfig(activity)
    }

    @ColorRes
    private var colorRes: Int = 0

    fun setStatusColor(@ColorRes color: Int): StatusBarConfig {
        colorRes = color
        return this
    }

    fun setStatusBarColor(@ColorRes color: Int): StatusBarConfig = setStatusColor(color)

    fun init() {
        if (colorRes == 0) return
        activity.window?.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    fun commit() = init()
}
