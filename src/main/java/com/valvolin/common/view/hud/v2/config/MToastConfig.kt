package com.valvolin.common.view.hud.v2.config

import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * How an MToast looks: where it sits, its text colour and size, an optional icon and its size,
 * and the panel's corner radius. Made with [Builder].
 */
class MToastConfig private constructor(builder: Builder) {

    enum class MToastGravity { TOP, CENTRE, BOTTOM }

    val gravity: MToastGravity = builder.gravity
    val textColor: Int = builder.textColor
    val textSize: Float = builder.textSize
    val toastIcon: Drawable? = builder.toastIcon
    val imgWidth: Int = builder.imgWidth
    val imgHeight: Int = builder.imgHeight
    val backgroundCornerRadius: Float = builder.backgroundCornerRadius

    class Builder {
        internal var gravity = MToastGravity.BOTTOM
        internal var textColor = Color.WHITE
        internal var textSize = 14f
        internal var toastIcon: Drawable? = null
        internal var imgWidth = 0
        internal var imgHeight = 0
        internal var backgroundCornerRadius = 4f

        fun setGravity(gravity: MToastGravity) = apply { this.gravity = gravity }
        fun setTextColor(color: Int) = apply { textColor = color }
        /** Text size in sp. */
        fun setTextSize(size: Float) = apply { textSize = size }
        fun setToastIcon(icon: Drawable?) = apply { toastIcon = icon }
        /** Icon size in dp. */
        fun setImgWidthAndHeight(width: Int, height: Int) = apply { imgWidth = width; imgHeight = height }
        /** Corner radius in dp. */
        fun setBackgroundCornerRadius(radius: Float) = apply { backgroundCornerRadius = radius }
        fun build() = MToastConfig(this)
    }
}
