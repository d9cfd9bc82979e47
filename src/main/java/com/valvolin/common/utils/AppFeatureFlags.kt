package com.valvolin.common.utils

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import com.valvolin.common.base.XbBaseApplication

/**
 * Device features the screens switch on: tablet (large screen) layouts and landscape, the model
 * name and the system's device id.
 */
object AppFeatureFlags {

    /** Large or bigger screens count as pads. */
    @JvmStatic
    fun isPadDevice(): Boolean {
        val size = Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /** Landscape is offered on pads only. */
    @JvmStatic
    fun isSupportLandscape(): Boolean = isPadDevice()

    @JvmStatic
    fun isLandscapeLayoutEnabled(): Boolean = isSupportLandscape()

    @JvmStatic
    fun getModel(): String = Build.MODEL

    /** The system's ANDROID_ID, or "" when it can't be read. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUniqueDeviceId(): String {
        return try {
            Settings.Secure.getString(XbBaseApplication.INSTANCE.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
