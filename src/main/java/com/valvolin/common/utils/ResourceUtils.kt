package com.valvolin.common.utils

import androidx.annotation.StringRes
import com.valvolin.common.base.XbBaseApplication

/**
 * Strings of the app's resources, read through the application context; the arguments fill the
 * string's format specifiers.
 */
object ResourceUtils {

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) XbBaseApplication.INSTANCE.getString(resId)
        else XbBaseApplication.INSTANCE.getString(resId, *formatArgs)

    @JvmStatic
    fun formatString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        String.format(XbBaseApplication.INSTANCE.getString(resId), *formatArgs)

    @JvmStatic
    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        formatString(resId, *formatArgs)
}
