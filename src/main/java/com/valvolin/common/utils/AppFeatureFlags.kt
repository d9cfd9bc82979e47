package com.valvolin.common.utils

import com.blankj.utilcode.util.DeviceUtils

/**
 * Device features that change the app's layout. Screens that may turn follow the sensor only on
 * tablets; on phones they stay in portrait (as WXEntryActivity decides with DeviceUtils.isTablet()).
 */
object AppFeatureFlags {

    @JvmStatic
    fun isSupportLandscape(): Boolean = DeviceUtils.isTablet()
}
