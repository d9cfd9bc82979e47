package com.valvolin.common.utils

import android.content.res.Resources

/**
 * Screen size in pixels of the current display metrics (they follow rotation, unlike the cached
 * DisplayUtils.screenW/screenH).
 */
object ScreenUtils2 {

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** The shorter of width and height. */
    @JvmStatic
    fun shortSide(): Int = minOf(getScreenWidth(), getScreenHeight())

    /** The longer of width and height. */
    @JvmStatic
    fun longSide(): Int = maxOf(getScreenWidth(), getScreenHeight())
}
