/*
 * Shows a bottom-sheet menu at the live entry with two actions: starting a live push and opening
 * the page that creates or edits a live. display adds the fragment through a FragmentManager
 * transaction. onCreateDialog then inflates the layout, finds both text views, wires their clicks
 * and fixes the peek height, and onStart expands the sheet. Each action runs only through
 * checkActivityValid and dismisses the sheet once it has opened its screen.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import app.common.navigation.livePusherIntent
import app.common.navigation.openActionUrl
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.permission.RxPermission
import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

/**
 * 直播入口的功能菜单
 */
class LivePusherMenuDialogFragment : CustomBottomSheetDialogFragment() {

    /**
     * Serves both as the log tag and as the fragment tag used in display.
     */
    private val TAG = "LivePusherMenuDialogFragment"
    private var textLivePusher: TextView? = null
    private var textLivePusherCreate: TextView? = null

    /**
     * Starting a push is refused with a toast while either floating video window is showing.
     * Otherwise the permission request runs first, and only onGranted opens the pusher screen and
     * closes the sheet, so a denial leaves the sheet open.
     */
    private fun initListener(contentView: View) {
        textLivePusher?.click {
            checkActivityValid { activity ->
                if (LiveFloatManager.instance.isFloatShowing()||FloatVideoManager.instance.isFloatShowing()) {
                    XbToast.normal(cn.udesk.R.string.live_float_play_toast_text)
                    return@checkActivityValid
                }
                RxPermission.livePusherPermission(object : SimpleEasyPermissionCallBack() {
                    override fun onGranted() {
                        startActivity(livePusherIntent(activity))
                        dismissAllowingStateLoss()
                    }
                })
            }
        }
        // The create-or-edit link opens without any permission check.
        textLivePusherCreate?.click {
            checkActivityValid { activity ->
                openActionUrl(activity, XbGlobalConstants.LIVE_CREATE_OR_EDIT_H5_URL)
                dismissAllowingStateLoss()
            }
        }
    }

    private fun initView(contentView: View) {
        textLivePusher = contentView.findViewById(R.id.text_live_pusher)
        textLivePusherCreate = contentView.findViewById(R.id.text_live_pusher_create)
    }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    /**
     * A null manager returns silently. Any existing arguments are replaced with an empty Bundle.
     * If commit throws, for example after the host has saved its state, the exception is printed
     * and swallowed, so the sheet simply does not appear.
     */
    fun display(manager: FragmentManager?) {
        if (manager == null) {
            return
        }
        arguments = Bundle()
        try {
            val ft = manager.beginTransaction()
            ft.add(this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // The cast assumes the base class creates a BottomSheetDialog. initView must run before
        // initListener, because the listeners are set on the view fields, which stay null until
        // then.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val root = View.inflate(context, R.layout.fragment_live_menu_dialog, null)
        initView(root)
        initListener(root)
        dialog.setContentView(root)
        fixedPeekHeight(root)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // mBehavior comes from the base class, and the sheet is forced fully open each time the
        // fragment starts; if mBehavior is null, nothing happens.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }
}
