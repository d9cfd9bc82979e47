package com.valvolin.common.utils

import android.graphics.Color
import android.view.Gravity
import com.valvolin.common.R
import com.blankj.utilcode.util.ToastUtils as ToastUtilsEx

/**
 * Each call builds a new ToastUtilsEx with the toast_frame background and TEXT_COLOR. Overloads
 * differ only in message type (string resource id or text), long duration and gravity, with centre
 * and top placed at zero offsets. Error, normal and success variants apply identical styling.
 */
object XbToast {

    /**
     * Opaque white, used as the text colour of every toast shown here. Color.parseColor throws
     * IllegalArgumentException on a malformed string, and these values are parsed when the object
     * is first initialised.
     */
    private val TEXT_COLOR = Color.parseColor("#FFFFFF")

    private val ERROR_COLOR = Color.parseColor("#FA8072")

    private val SUCCESS_COLOR = Color.parseColor("#388E3C")

    /**
     * Has no body, so calling it has no effect.
     */
    fun releaseToast() {

    }

    /**
     * Error short duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun error(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .show(messageId)

    /**
     * Error short duration toast
     *
     * @param message
     * text
     */
    @JvmStatic
    fun error(message: String) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .show(message)

    /**
     * Error long duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun errorLong(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).show(messageId)

    /**
     * Error long duration toast
     *
     * @param message
     * text
     */
    @JvmStatic
    fun errorLong(message: String) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).show(message)

    /**
     * normal short duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun normal(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .show(messageId)

    /**
     * normal short duration toast
     *
     * @param message
     * text
     */
    @JvmStatic
    fun normal(message: String) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .show(message)

    /**
     * normal long duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun normalLong(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).show(messageId)

    /**
     * normal duration toast
     *
     * @param message
     * text
     */
    @JvmStatic
    fun normalDuration(message: String, duration: Long) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(duration > 2000).show(message)

    /**
     * normal duration toast
     *
     * @param message
     * text
     */
    @JvmStatic
    fun normalLong(message: String) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).show(message)

    /**
     * normal long duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun normalLongCenter(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).setGravity(Gravity.CENTER, 0, 0).show(messageId)

    /**
     * normal long duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun normalLongTop(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).setGravity(Gravity.TOP, 0, 0).show(messageId)

    /**
     * Success short duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun success(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .show(messageId)

    /**
     * Success short duration toast
     *
     * @param message
     * text
     */
    @JvmStatic
    fun success(message: String) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .show(message)

    /**
     * Success long duration toast
     *
     * @param messageId
     * StringRes
     */
    @JvmStatic
    fun successLong(messageId: Int) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).show(messageId)

    /**
     * Success long duration toast
     *
     * @param message
     * text
     */
    @JvmStatic
    fun successLong(message: String) =
        ToastUtilsEx.make().setBgResource(R.mipmap.toast_frame).setTextColor(TEXT_COLOR)
            .setDurationIsLong(true).show(message)
}
