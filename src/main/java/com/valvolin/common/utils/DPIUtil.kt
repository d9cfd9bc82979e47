/*
 * Reports screen size in pixels and converts between dp and px. Width and height are read together
 * into shared object-level fields on first request and reused afterwards, so later calls ignore
 * their context. The conversions use the application-wide display density and fall back to a scale
 * of 1 when resources are missing.
 */
package com.valvolin.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

import com.valvolin.common.base.XbBaseApplication

object DPIUtil {
    /**
     * Zero means not yet measured, so both getters lazily fill these fields.
     */
    private var DisplayWidthPixels: Int = 0
    private var DisplayHeightPixels: Int = 0
    /**
     * 得到设备屏幕的宽度和高度
     */
    private fun getDisplayMetrics(context: Context) {
        val metric = DisplayMetrics()
        // An Activity reports its window's display metrics; other contexts copy the resource
        // metrics.
        if (context is Activity) {
            context.windowManager.defaultDisplay.getMetrics(metric)
        } else {
            metric.setTo(context.resources.displayMetrics)
        }
        DisplayWidthPixels = metric.widthPixels // 屏幕宽度（像素）

        DisplayHeightPixels = metric.heightPixels // 屏幕高度（像素）
    }

    /**
     * 获取屏幕的高度
     */
    fun getDisplayHeightPixels(context: Context?): Int {
        if (context == null) {
            return -1
        }
        // Once set, this value is cached for the life of the process, so later changes such as
        // rotation are not picked up here.
        if (DisplayHeightPixels == 0) {
            getDisplayMetrics(context)
        }
        return DisplayHeightPixels
    }

    /**
     * 获取屏幕的宽度
     */
    fun getDisplayWidthPixels(context: Context?): Int {
        if (context == null) {
            return -1
        }
        if (DisplayWidthPixels == 0) {
            getDisplayMetrics(context)
        }
        return DisplayWidthPixels
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(dpValue: Float): Float {
        val resources: Resources? = XbBaseApplication.INSTANCE.resources
        val scale: Float = resources?.displayMetrics?.density ?: 1f
        // The 0.5 is added to the returned float itself, for example 10dp at density 2 gives 20.5.
        return dpValue * scale + 0.5f
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(pxValue: Float): Float {
        val resources: Resources? = XbBaseApplication.INSTANCE.resources
        val scale = resources?.displayMetrics?.density ?: 1f
        // For example 20px at density 2 gives 10.5.
        return pxValue / scale + 0.5f
    }

}
