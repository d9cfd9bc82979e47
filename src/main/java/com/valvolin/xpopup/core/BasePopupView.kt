package com.valvolin.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The app's copy of XPopup's base popup: a full-window layer put over the activity's content.
 * [show] attaches it and inflates [getImplLayoutId] once, then calls [onCreate]; [dismiss]
 * takes it away again.
 */
abstract class BasePopupView(context: Context) : FrameLayout(context) {

    private var created = false

    /** The layout of the popup's content. */
    protected abstract fun getImplLayoutId(): Int

    /** The content's width in pixels; 0 leaves it wrapping its content. */
    protected open fun getPopupWidth(): Int = 0

    /** Called once, after the content is inflated, to look up and wire its views. */
    protected open fun onCreate() {
    }

    open fun show(): BasePopupView {
        val activity = findActivity(context) ?: return this
        if (parent == null) {
            val decor = activity.window.decorView as ViewGroup
            decor.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        if (!created) {
            created = true
            val content = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
            val width = getPopupWidth()
            if (width > 0) {
                content.layoutParams.width = width
            }
            addContent(content)
            onCreate()
        }
        return this
    }

    /** Places the content in the layer; subclasses choose where. */
    protected open fun addContent(content: android.view.View) {
        addView(content)
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    val isShow: Boolean
        get() = parent != null

    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
