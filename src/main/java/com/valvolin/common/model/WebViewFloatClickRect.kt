/*
 * Describes a rectangular area as floats: a point, four edges and a size. It can travel through a
 * Parcel and be tested against a touch event. isActionDownEventArea converts only the four edges
 * with DisplayUtils.dipToPx. It then checks the event's raw screen position against that
 * rectangle. x, y, width and height are carried along but play no part in the hit test.
 */
package com.valvolin.common.model

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.view.MotionEvent

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.utils.DisplayUtils

data class WebViewFloatClickRect(
    var x: Float = 0f,
    var y: Float = 0f,
    var left: Float = 0f,
    var top: Float = 0f,
    var right: Float = 0f,
    var bottom: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the eight floats in constructor order, and createFromParcel reads them back by
     * position in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(x)
        dest.writeFloat(y)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(right)
        dest.writeFloat(bottom)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }


    /**
     * Marked not to be serialized so fastjson does not turn this is-prefixed method into a boolean
     * JSON property.
     */
    @JSONField(serialize = false)
    fun isActionDownEventArea(ev: MotionEvent? = null): Boolean {
        // A missing event counts as a hit, so a call with no argument returns true.
        ev ?: return true
        val l = DisplayUtils.dipToPx(left)
        val t = DisplayUtils.dipToPx(top)
        val r = DisplayUtils.dipToPx(right)
        val b = DisplayUtils.dipToPx(bottom)
        val rect = Rect(l, t, r, b)
        // Raw coordinates are truncated to Int. Rect.contains includes left and top but excludes
        // right and bottom. With left 0 and right 100 in pixels, x 0 hits and x 100 misses. An
        // empty rectangle, where left >= right, never matches.
        return rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebViewFloatClickRect> =
            object : Parcelable.Creator<WebViewFloatClickRect> {
                override fun createFromParcel(`in`: Parcel): WebViewFloatClickRect {
                    return WebViewFloatClickRect(
                        `in`.readFloat(),
                        `in`.readFloat(),
                        `in`.readFloat(),
                        `in`.readFloat(),
                        `in`.readFloat(),
                        `in`.readFloat(),
                        `in`.readFloat(),
                        `in`.readFloat()
                    )
                }

                override fun newArray(size: Int): Array<WebViewFloatClickRect?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
