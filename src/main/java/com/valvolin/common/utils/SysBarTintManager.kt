package com.valvolin.common.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * Colours the space behind a translucent status bar and navigation bar: a plain view of the
 * bar's size is laid over the top (and bottom) of the activity's window and takes the tint.
 * Both tint views are made when the manager is built; enabling one shows it.
 */
class SysBarTintManager(activity: Activity) {

    private val statusBarView: View = View(activity)
    private val navigationBarView: View = View(activity)

    init {
        val decor = activity.window.decorView as ViewGroup
        val res = activity.resources
        val statusHeight = dimen(activity, "status_bar_height")
        val navigationHeight = dimen(activity, "navigation_bar_height")
        statusBarView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, statusHeight, Gravity.TOP
        )
        statusBarView.visibility = View.GONE
        decor.addView(statusBarView)
        navigationBarView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, navigationHeight, Gravity.BOTTOM
        )
        navigationBarView.visibility = View.GONE
        if (res.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            decor.addView(navigationBarView)
        }
    }

    private fun dimen(activity: Activity, name: String): Int {
        val id = activity.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    fun setStatusBarTintEnabled(enabled: Boolean) {
        statusBarView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setNavigationBarTintEnabled(enabled: Boolean) {
        navigationBarView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /** Tints both bars with one colour. */
    fun setTintColor(color: Int) {
        statusBarView.setBackgroundColor(color)
        navigationBarView.setBackgroundColor(color)
    }

    fun setStatusBarTintResource(colorRes: Int) {
        statusBarView.setBackgroundColor(ContextCompat.getColor(statusBarView.context, colorRes))
    }

    fun getStatusBarTintView(): View = statusBarView
}
