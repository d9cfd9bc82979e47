/*
 * Shows the rating explanation as a bottom sheet built from dialog_index_rating, with a close view
 * that dismisses it. onCreateDialog inflates the view, finds the close view, wires its click and
 * sets the content in that order. onStart then forces the sheet fully open. display attaches the
 * fragment through its own transaction.
 */
package com.valvolin.fq.pageui.rating

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import androidx.fragment.app.FragmentManager

/**
 *评级提示弹框
 *
 */
class IndexRatingTipDialogFragment : CustomBottomSheetDialogFragment() {

    private var iv_close: View? = null
    private val TAG = "IndexRatingTipDialogFragment"


    /**
     * 监听
     *
     */
    private fun initListener(view: View) {
       // Dismissing with state loss allowed avoids an exception if the tap lands after the host
       // has saved its state.
       iv_close?.click {
           dismissAllowingStateLoss()
       }
    }

    override fun getCustomTheme(): Int {
        return 0
    }


    override fun interceptBackEvent(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        // The cast relies on the base dialog fragment creating a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.dialog_index_rating, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        // Called after setContentView so the inflated view is already inside the dialog when the
        // peek height is fixed.
        fixedPeekHeight(view)
        return dialog
    }

    private fun initParams() {
    }

    override fun onStart() {
        super.onStart()
        // mBehavior may still be null here, in which case the sheet keeps its default state.
        if (mBehavior != null) {
            mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun initView(view: View) {
        iv_close=view.findViewById(cn.udesk.R.id.iv_close)
    }

    /**
     * A null manager makes this a silent no-op. Commit failures are printed and swallowed, so
     * callers get no signal that the dialog did not appear.
     */
    fun display(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) {
            return
        }
        val bundle = Bundle()
        arguments = bundle
        try {
            val ft = fragmentManager.beginTransaction()
            // Adding under TAG without a container makes the fragment a dialog-only entry that can
            // be found by that tag.
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
