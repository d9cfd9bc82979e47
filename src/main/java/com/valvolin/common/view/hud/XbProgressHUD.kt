package com.valvolin.common.view.hud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The app's loading indicator: a small rounded panel with a spinner and an optional label over
 * the screen, in a dialog. Built with [create], configured with the setters, then [show] and
 * [dismiss].
 */
class XbProgressHUD private constructor(private val context: Context) {

    enum class Style {
        /** White spinner on a dark panel. */
        SPIN_INDETERMINATE,

        /** Grey spinner on a light panel. */
        SPIN_GRAY_INDETERMINATE
    }

    private var style = Style.SPIN_INDETERMINATE
    private var cancellable = true
    private var label: String? = null
    private var horizontal = false
    private var dialog: Dialog? = null
    private var labelView: TextView? = null

    fun setStyle(style: Style): XbProgressHUD {
        this.style = style
        return this
    }

    /** Whether the back key closes the indicator. */
    fun setCancellable(cancellable: Boolean): XbProgressHUD {
        this.cancellable = cancellable
        dialog?.setCancelable(cancellable)
        return this
    }

    /** The text beside the spinner; null or empty shows none. */
    fun setLabel(label: String?): XbProgressHUD {
        this.label = label
        labelView?.let { bindLabel(it) }
        return this
    }

    /** Puts the label to the right of the spinner instead of under it. */
    fun horiStyle(): XbProgressHUD {
        horizontal = true
        return this
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show(): XbProgressHUD {
        val d = dialog ?: buildDialog().also { dialog = it }
        if (!d.isShowing) {
            try {
                d.show()
            } catch (e: Exception) {
                // The window of a finished activity is gone; there is nothing to show on.
            }
        }
        return this
    }

    fun dismiss() {
        val d = dialog ?: return
        if (d.isShowing) {
            try {
                d.dismiss()
            } catch (e: Exception) {
                // Already detached with its activity.
            }
        }
    }

    private fun bindLabel(view: TextView) {
        view.text = label
        view.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun buildDialog(): Dialog {
        val density = context.resources.displayMetrics.density
        val gray = style == Style.SPIN_GRAY_INDETERMINATE
        val panel = LinearLayout(context).apply {
            orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (16 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                cornerRadius = 10 * density
                setColor(if (gray) Color.parseColor("#F2F2F2") else Color.parseColor("#CC000000"))
            }
        }
        panel.addView(ProgressBar(context))
        labelView = TextView(context).apply {
            setTextColor(if (gray) Color.DKGRAY else Color.WHITE)
            val gap = (8 * density).toInt()
            if (horizontal) setPadding(gap, 0, 0, 0) else setPadding(0, gap, 0, 0)
            bindLabel(this)
        }
        panel.addView(labelView)
        return Dialog(context).apply {
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            setContentView(panel)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(0f)
            setCancelable(cancellable)
            setCanceledOnTouchOutside(false)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context?): XbProgressHUD = XbProgressHUD(requireNotNull(context))

        @JvmStatic
        fun create(context: Context?, style: Style): XbProgressHUD = create(context).setStyle(style)
    }
}
