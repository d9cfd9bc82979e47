/*
 * Shows a bottom sheet for a QR code with two save choices and a cancel action, and reports the
 * chosen save choice to a listener. A caller invokes display, which stores the listener and adds
 * this fragment through a transaction. onCreateDialog then inflates the layout and wires the three
 * buttons. A save tap passes CLICK_TYPE_SAVE_AND_JUMP or CLICK_TYPE_SAVE_ONLY to the listener and
 * then dismisses the sheet, while cancel only dismisses it. The listener is dropped in onDestroy,
 * and the sheet dismisses itself whenever the fragment pauses.
 */
package com.valvolin.common.widgets.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.R
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.xblog.XbLog
import androidx.fragment.app.FragmentManager

class SaveQRCodeBottomSheet : CustomBottomSheetDialogFragment() {
    private val TAG = "SaveQRCodeBottomSheet"

    companion object {
        const val CLICK_TYPE_SAVE_AND_JUMP = 1
        const val CLICK_TYPE_SAVE_ONLY = 2
    }

    private var clickListener: SaveQRCodeBottomSheetClickListener? = null


    /**
     * 显示保存二维码弹框
     */
    fun display(
        fragmentManager: FragmentManager?,
        clickListener: SaveQRCodeBottomSheetClickListener? = null
    ) {
        // With no fragment manager nothing is shown and the listener is not stored.
        if (fragmentManager == null) {
            return
        }
        arguments = Bundle()
        this.clickListener=clickListener

        // Exceptions from the transaction, such as committing after state has been saved, are
        // printed and the sheet is simply not shown.
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCustomTheme(): Int = 0

    override fun interceptBackEvent(): Boolean = false

    private fun initParams() {}

    private fun initView(rootView: View) {
    }

    private fun initListener(rootView: View) {

        val mBtnSaveAndJump = rootView.findViewById<TextView?>(R.id.tv_save_and_jump)
        mBtnSaveAndJump?.click {
            onSaveButtonClick(CLICK_TYPE_SAVE_AND_JUMP)
        }
        val mBtnSaveOnly = rootView.findViewById<TextView?>(R.id.tv_save_only)
        mBtnSaveOnly?.click {
            onSaveButtonClick(CLICK_TYPE_SAVE_ONLY)
        }
        val mTvCancel = rootView.findViewById<AppCompatTextView?>(R.id.tv_cancel)
        mTvCancel?.click { dismissAllowingStateLoss() }


    }

    private fun onSaveButtonClick(type: Int) {
        // The listener runs before dismissal; with no listener the tap just closes the sheet.
        clickListener?.onSaveQRCodeBottomSheetClick(type)
        dismissAllowingStateLoss()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val rootView =
            View.inflate(context, R.layout.layout_bottom_sheet_save_qr_2dcode, null)
        initView(rootView)
        initListener(rootView)
        bottomSheetDialog.setContentView(rootView)
        fixedPeekHeight(rootView)
        return bottomSheetDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // Cleared so the destroyed fragment no longer holds the caller's listener.
        clickListener = null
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
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // Expands the sheet fully on every start; the ?. call skips this while mBehavior is null.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    interface SaveQRCodeBottomSheetClickListener {
        /**
         * Calls that omit type receive CLICK_TYPE_SAVE_AND_JUMP.
         */
        fun onSaveQRCodeBottomSheetClick(type: Int = CLICK_TYPE_SAVE_AND_JUMP)
    }


}
