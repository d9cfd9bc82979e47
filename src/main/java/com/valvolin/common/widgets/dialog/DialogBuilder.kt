package com.valvolin.common.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.valvolin.common.R

/**
 * Builds the app's small stock dialogs.
 */
class DialogBuilder {

    /**
     * A waiting dialog: a spinning progress bar on a see-through window. A touch outside does not
     * close it; the caller dismisses it when the work ends.
     */
    fun buildLoadingDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.BaseDialogTheme)
        dialog.setContentView(ProgressBar(context))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
