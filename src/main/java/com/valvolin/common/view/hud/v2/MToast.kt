package com.valvolin.common.view.hud.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.valvolin.common.view.hud.v2.config.MToastConfig

/**
 * A toast drawn from an MToastConfig: a rounded dark panel with an optional icon above the text.
 */
object MToast {

    @JvmStatic
    fun makeTextShort(context: Context, message: CharSequence, config: MToastConfig = MToastConfig.Builder().build()): Toast =
        make(context, message, config, Toast.LENGTH_SHORT).also { it.show() }

    @JvmStatic
    fun makeTextLong(context: Context, message: CharSequence, config: MToastConfig = MToastConfig.Builder().build()): Toast =
        make(context, message, config, Toast.LENGTH_LONG).also { it.show() }

    private fun make(context: Context, message: CharSequence, config: MToastConfig, duration: Int): Toast {
        val density = context.resources.displayMetrics.density
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (12 * density).toInt()
            setPadding(pad * 2, pad, pad * 2, pad)
            background = GradientDrawable().apply {
                cornerRadius = config.backgroundCornerRadius * density
                setColor(Color.parseColor("#CC000000"))
            }
        }
        config.toastIcon?.let { icon ->
            val image = ImageView(context)
            image.setImageDrawable(icon)
            val w = if (config.imgWidth > 0) (config.imgWidth * density).toInt() else LinearLayout.LayoutParams.WRAP_CONTENT
            val h = if (config.imgHeight > 0) (config.imgHeight * density).toInt() else LinearLayout.LayoutParams.WRAP_CONTENT
            panel.addView(image, LinearLayout.LayoutParams(w, h).apply { bottomMargin = (8 * density).toInt() })
        }
        panel.addView(TextView(context).apply {
            text = message
            setTextColor(config.textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize)
        })
        @Suppress("DEPRECATION")
        return Toast(context.applicationContext).apply {
            view = panel
            this.duration = duration
            val gravity = when (config.gravity) {
                MToastConfig.MToastGravity.TOP -> Gravity.TOP
                MToastConfig.MToastGravity.CENTRE -> Gravity.CENTER
                MToastConfig.MToastGravity.BOTTOM -> Gravity.BOTTOM
            }
            setGravity(gravity or Gravity.CENTER_HORIZONTAL, 0, if (gravity == Gravity.CENTER) 0 else (64 * density).toInt())
        }
    }
}
