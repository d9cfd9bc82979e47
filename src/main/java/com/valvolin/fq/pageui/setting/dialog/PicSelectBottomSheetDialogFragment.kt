/*
 * Shows a bottom sheet menu with camera, photo and cancel items, and reports the choice to a
 * caller-supplied listener. display stores the listener and adds the fragment through a
 * transaction. onCreateDialog inflates the menu layout, looks up the three items and wires their
 * clicks, and onStart expands the sheet. Camera and photo report MENU_CAMERA (1) or MENU_PIC (2)
 * and then dismiss, while cancel only dismisses. The sheet also dismisses itself whenever the
 * fragment pauses, and onDestroy drops the listener.
 */
package com.valvolin.fq.pageui.setting.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

import androidx.fragment.app.FragmentManager

class PicSelectBottomSheetDialogFragment : CustomBottomSheetDialogFragment() {
    private val TAG: String = "PicSelectBottomSheetDialogFragment"

    companion object{
        /**
         * These are the codes passed to MenuListener.onItemSelected; the cancel item reports no
         * code.
         */
        const val MENU_CAMERA = 1
        const val MENU_PIC = 2
    }

    interface MenuListener{
        fun onItemSelected(position: Int)
    }

    private var menuCamera: TextView?= null
    private var menuPic: TextView?= null
    private var menuClose: TextView?= null
    /**
     * The listener is set only by display and is kept neither in arguments nor in saved state. It
     * is cleared in onDestroy.
     */
    private var menuListener: MenuListener?= null

    override fun getCustomTheme(): Int {
        return 0
    }

    /**
     * Nothing is shown when manager is null. Any exception thrown while adding the fragment is
     * printed and swallowed, so the caller gets no signal of failure.
     */
    fun display(manager: FragmentManager?, menuListener: MenuListener? = null) {
        if (manager == null) return

        val bundle = Bundle()
        arguments = bundle

        this.menuListener = menuListener
        try {
            val ft = manager.beginTransaction()
            ft.add(this, TAG)
            // Committing while allowing state loss lets the add go ahead even after the host has
            // saved its state, at the cost of the transaction not being restored.
            ft.commitAllowingStateLoss()
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    private fun initListener(view: View) {
        menuClose?.click {
            dismissAllowingStateLoss()
        }

        // The choice is reported before dismissing. With no listener set, the sheet simply closes.
        menuCamera?.click {
            menuListener?.onItemSelected(MENU_CAMERA)
            dismissAllowingStateLoss()
        }

        menuPic?.click {
            menuListener?.onItemSelected(MENU_PIC)
            dismissAllowingStateLoss()
        }

    }

    private fun initView(view: View){
        menuCamera = view.findViewById(R.id.menu_camera)
        menuPic = view.findViewById(R.id.menu_photo)
        menuClose = view.findViewById(R.id.tv_cancel)
    }

    private fun initParams() {


    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()

        // The cast assumes the base class builds a BottomSheetDialog; any other dialog type throws
        // ClassCastException here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view: View = View.inflate(context, R.layout.layout_common_select_menu, null)
        // initView must run before initListener, because the click wiring uses the fields set
        // here; an item whose id is not found stays null and gets no handler.
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        fixedPeekHeight(view)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        menuListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on every pause means the sheet never survives the user leaving the screen.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()

        // When mBehavior is null, the safe call skips the expand step.
        val behavior = mBehavior
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED //默认弹出就是展开全屏
    }


    override fun interceptBackEvent(): Boolean{
        return false
    }
}
