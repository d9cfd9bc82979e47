/*
 * A bottom sheet shown after a successful payment, whose content view is inflated inside
 * onCreateDialog. onCreateDialog runs initParams, inflates the layout, wires listeners, sets the
 * content and then fixes the peek height. onStart opens the sheet fully. The sheet closes itself
 * from the cancel text and whenever the fragment pauses. display() attaches it through a fragment
 * transaction with an empty arguments bundle.
 */
package com.valvolin.fq.pageui.live.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

class LivePushActivityPaySuccDialogFragment : CustomBottomSheetDialogFragment() {
    private val TAG = "LivePushActivityPaySuccDialogFragment"

    override fun getCustomTheme(): Int = 0

    override fun interceptBackEvent() = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        // The cast throws ClassCastException if the superclass ever returns a dialog other than
        // BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.layout_live_push_activity_pay_succ_dialog_fragment, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        // This runs after setContentView so the peek height is applied to the view the dialog now
        // holds.
        fixedPeekHeight(view)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The safe call leaves the state unchanged when mBehavior is null.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as the app going to the background, closes the sheet. The state-loss
        // variant avoids an exception if state was already saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    private fun initParams() {

    }

    private fun initView(view: View) {

    }

    private fun initListener(view: View) {
        // If the layout has no tv_cancel, no listener is set and the sheet closes only by pause or
        // back.
        view.findViewById<AppCompatTextView>(R.id.tv_cancel)?.click {
            dismissAllowingStateLoss()
        }
    }

    fun display(mFragmentManager: FragmentManager?) {
        if (mFragmentManager == null) return
        // An empty bundle is set every time, so any earlier arguments are replaced.
        setArguments(Bundle())
        try {
            // The fragment is added without a container, as a dialog fragment. commit() is
            // asynchronous, and failures such as a commit after state is saved are caught and
            // printed, leaving the sheet unshown.
            mFragmentManager?.beginTransaction()?.let {
                it.add(this, TAG)
                it.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
