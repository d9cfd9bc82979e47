package com.valvolin.common.widgets.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

/**
 * The base of the app's centred dialogs. Each dialog sets its own style, layout and show logic;
 * what they share is DialogFragment's lifecycle and dismissAllowingStateLoss.
 */
open class BaseDialogFragment : DialogFragment() {

    /** Lets the dialog's window draw under a translucent status bar. */
    fun setTranslucentStatus(dialog: Dialog?) {
        val window = dialog?.window ?: return
        val winParams = window.attributes
        winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        window.attributes = winParams
    }

    /** Runs [block] with the host activity while it is there and not finishing; tells whether it was. */
    fun checkActivityValid(block: ((Activity) -> Unit)? = null): Boolean {
        val ctx: Activity? = activity
        if (ctx != null && !ctx.isFinishing) {
            block?.invoke(ctx)
            return true
        }
        return false
    }

    private var loadingView: View? = null

    /** Puts a hidden loading spinner in the middle of [container]; showLoadingView shows it. */
    fun addLoadingView(container: ViewGroup?) {
        container ?: return
        val progress = ProgressBar(container.context)
        progress.visibility = View.GONE
        val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        container.addView(progress, lp)
        loadingView = progress
    }

    fun showLoadingView() {
        loadingView?.visibility = View.VISIBLE
    }

    fun dismissLoadingView() {
        loadingView?.visibility = View.GONE
    }
}
