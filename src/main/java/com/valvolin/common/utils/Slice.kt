/*
 * Switches a View between a rounded, shadowed background and a flat one. Setters store the look in
 * fields and return the same Slice so calls can be chained. init() builds a RoundRectDrawable from
 * the color, the radius converted to px and the shadow alpha. show() puts that drawable and the
 * elevation on the view, building the drawable first only if none exists yet. hide() sets
 * elevation to zero and paints the plain background color.
 */
package com.valvolin.common.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import com.valvolin.common.widgets.shadow.RoundRectDrawable

class Slice(private val view: View) {
    /**
     * 背景的圆角角度
     */
    private var mRadius: Float = DEFAULT_RADIUS_DP
    /**
     * 阴影的透明度
     */
    private var mShadowAlpha: Float = DEFAULT_SHADOW_ALPHA
    /**
     * 阴影的高度
     */
    private var mElevation: Float = DEFAULT_ELEVATION_DP
    /**
     * 背景颜色
     */
    private var mBgColor: Int = DEFAULT_BACKGROUND_COLOR
    /**
     * 是否为圆角添加padding
     */
    private var mAddPaddingForCorners: Boolean = true

    companion object {
        //白色
        const val DEFAULT_BACKGROUND_COLOR = Color.WHITE
        //圆角为0
        const val DEFAULT_RADIUS_DP = 0f
        //阴影的透明度为0
        const val DEFAULT_SHADOW_ALPHA = 0f
        //默认的阴影高度
        const val DEFAULT_ELEVATION_DP = 10.0F
    }

    /**
     * The drawable is cached, so setters called after it is built have no effect on it until
     * init() runs again; show() reuses any non-null drawable.
     */
    var drawable: Drawable? = null
        private set

    fun hide() {
        view.elevation = 0.toFloat()
        view.setBackgroundColor(mBgColor)
    }

    fun init(): Slice {
        drawable = RoundRectDrawable(
            mBgColor,
            DPIUtil.dip2px(mRadius),
            mShadowAlpha
        )
        return this
    }

    fun setBgColor(bgColor: Int): Slice {
        mBgColor = bgColor
        return this
    }

    fun setElevation(elevation: Float): Slice {
        mElevation = elevation
        return this
    }

    fun setRadius(radius: Float): Slice {
        mRadius = radius
        return this
    }

    fun setShadowAlpha(shadowAlpha: Float): Slice {
        mShadowAlpha = shadowAlpha
        return this
    }

    fun setmAddPaddingForCorners(mAddPaddingForCorners: Boolean): Slice {
        this.mAddPaddingForCorners = mAddPaddingForCorners
        return this
    }

    fun show() {
        if (drawable == null) {
            init()
        }

        // Elevation is stored in dp and converted to px here on every show(), so setElevation
        // takes effect without calling init() again.
        view.elevation = DPIUtil.dip2px(mElevation)
        view.background = drawable
    }

}
