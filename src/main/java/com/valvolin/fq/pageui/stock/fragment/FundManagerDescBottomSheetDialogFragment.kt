/*
 * Shows a fund manager's name and description in a bottom sheet dialog. display packs both strings
 * into the arguments bundle and adds the fragment with a commit that tolerates state loss.
 * onCreateDialog then reads them back, inflates the layout, fills the title and body, wires the
 * close button and sets the content before fixing the peek height. onStart expands the sheet
 * fully, and tapping the close view dismisses it.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.StringUtils

class FundManagerDescBottomSheetDialogFragment : CustomBottomSheetDialogFragment() {
    private val TAG = "FundManagerDescBottomSheetDialogFragment"

    private var fundManagerName: String? = null
    private var fundManagerDesc: String? = null

    private var tv_label: TextView? = null
    private var iv_close: View?=null
    private var tv_desc: TextView? = null

    private fun initParams() {
        // With no arguments both fields stay null, and tv_desc then shows nothing.
        fundManagerName = arguments?.getString("EXTRA_STRING")
        fundManagerDesc = arguments?.getString("EXTRA_CONTENT")
    }

    private fun initView(view: View) {
        iv_close = view.findViewById(R.id.iv_close)
        tv_label = view.findViewById(R.id.tv_label)
        tv_label?.setTextBold()
        tv_label?.text = StringUtils.getString(R.string.fund_manager_desc_bottom_sheet_name, fundManagerName)
        tv_desc = view.findViewById(R.id.tv_desc)
        tv_desc?.text = fundManagerDesc
    }

    private fun initListener(view: View) {
        iv_close?.click {
            dismissAllowingStateLoss()
        }
    }

    override fun getCustomTheme() = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, which copies these fields into the text views.
        initParams()
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val mContentView = View.inflate(context, R.layout.fq_dialog_fund_mamager_desc_bottom_sheet, null)
        initView(mContentView)
        // Must follow initView, because the click handler goes on iv_close, which initView looks
        // up; before that the safe call would skip it.
        initListener(mContentView)
        bottomSheetDialog.setContentView(mContentView)
        fixedPeekHeight(mContentView)
        return bottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        // When mBehavior is null the safe call does nothing and the sheet keeps its default state.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * 拦截返回事件
     */
    override fun interceptBackEvent(): Boolean {
        return false
    }

    fun display(fragmentManager: FragmentManager?, name: String?=null, content: String?=null) {
        // Without a FragmentManager nothing is shown and the arguments are left unchanged.
        if (fragmentManager == null) return
        val bundle = Bundle()
        bundle.putString("EXTRA_STRING", name)
        bundle.putString("EXTRA_CONTENT", content)
        arguments = bundle

        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(this, TAG)
            // commitAllowingStateLoss lets the add go through after the host has saved its state;
            // any exception from the transaction is printed and swallowed, so the caller gets no
            // signal.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
