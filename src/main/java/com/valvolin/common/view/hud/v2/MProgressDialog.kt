package com.valvolin.common.view.hud.v2

import android.content.Context
import com.valvolin.common.view.hud.XbProgressHUD

/**
 * One app-wide waiting dialog: [showProgress] opens it (closing an earlier one),
 * [updateDialogText] changes its text, [dismissProgress] closes it.
 */
object MProgressDialog {

    private var hud: XbProgressHUD? = null

    @JvmStatic
    @JvmOverloads
    fun showProgress(context: Context?, text: String? = null) {
        dismissProgress()
        if (context == null) {
            return
        }
        hud = XbProgressHUD.create(context).setCancellable(false).setLabel(text).show()
    }

    @JvmStatic
    fun updateDialogText(text: String?) {
        hud?.setLabel(text)
    }

    @JvmStatic
    fun dismissProgress() {
        hud?.dismiss()
        hud = null
    }
}
