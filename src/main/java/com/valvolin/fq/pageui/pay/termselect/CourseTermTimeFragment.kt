/*
 * Shows a bottom sheet where the user picks one course term for a goods entry and then confirms
 * it. display stores the goods info in arguments, keeps the listener and entry index in fields,
 * and adds the fragment. onCreateDialog reads the arguments, builds a three-column grid and wires
 * the buttons. Grid clicks come back through onCardItemClick and update the selection. Confirm
 * reports the entry index, chosen position and change flag, then dismisses.
 */
package com.valvolin.fq.pageui.pay.termselect

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CommodityGoodsInfo
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

import androidx.fragment.app.FragmentManager
import i.v.c.d.l0.termselect.TermInfoConfirmListener

class CourseTermTimeFragment : CustomBottomSheetDialogFragment(), ICardItemClickListener {
    private var adapter: CourseTermTimeAdapter? = null
    private var iCourseTermInfoConfirmListener: TermInfoConfirmListener? = null
    private var goodsInfo: CommodityGoodsInfo? = null
    /**
     * -1 means no term is chosen, and confirm then shows a prompt instead of reporting.
     */
    private var selectPosition = -1
    /**
     * Becomes true only when the user picks a position different from the one the dialog opened
     * with.
     */
    private var isChangeSelectTerm = false
    private val TAG = "CourseTermTimeFragment"
    /**
     * Index of the goods entry in the caller, passed back unchanged on confirm.
     */
    private var goodsInfoPosition = -1
    override fun getCustomTheme(): Int {
        return 0;
    }

    /**
     * The listener and goodsInfoPosition live only in fields, not in the arguments bundle, so they
     * are set only when this method runs before the fragment is shown.
     */
    fun display(
        fragmentManager: FragmentManager?, info: CommodityGoodsInfo? = null,
        goodsInfoPosition: Int = -1, iCourseTermInfoConfirmListener: TermInfoConfirmListener? = null
    ) {
        if (fragmentManager == null) return

        val bundle = Bundle()
        bundle.putParcelable("EXTRA_GOODS_INFO", info)
        arguments = bundle

        this.iCourseTermInfoConfirmListener = iCourseTermInfoConfirmListener
        this.goodsInfoPosition = goodsInfoPosition

        // commitAllowingStateLoss lets the sheet be added even after the host has saved its state;
        // any exception is printed and the sheet simply does not appear.
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    private fun initListener(root: View) {
        root.findViewById<AppCompatTextView>(R.id.tv_confirm)?.click {
            if (selectPosition >= 0) {
                iCourseTermInfoConfirmListener?.onTermInfoConfirm(
                    goodsInfoPosition,
                    selectPosition,
                    isChangeSelectTerm
                )
                dismissAllowingStateLoss();
            } else {
                XbToast.normal(R.string.order_page_term_time_please_select)
            }
        }
        root.findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun initParams() {
        goodsInfo = arguments?.getParcelable("EXTRA_GOODS_INFO")
        // Starts from the term already selected on the goods info, or -1 when there is no goods
        // info.
        selectPosition = goodsInfo?.getSelectTermIndex() ?: -1
        // Reset on each dialog creation, so only picks made in this dialog count as a change.
        isChangeSelectTerm = false
    }

    private fun initView(root: View) {
        // The layout manager is set before the early returns, so the list has one even when
        // context or goods info is missing.
        root.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(context, 3)
        val context = context ?: return
        val info = goodsInfo ?: return
        root.findViewById<AppCompatTextView>(R.id.tv_label)?.let {
            val productName = info.title ?: ""
            it.text =
                getString(R.string.order_page_term_time_select_label, productName)
        }
        // The fragment itself receives item clicks, which keeps its selectPosition in step with
        // the adapter's.
        adapter = CourseTermTimeAdapter(context, info.termList, selectPosition, this)
        root.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // A click on the already-selected term changes nothing and leaves the change flag as it
        // was.
        if (selectPosition != position) {
            selectPosition = position
            isChangeSelectTerm = true
            // Rebinds every cell so the highlight moves from the old term to the one the adapter
            // just recorded.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // initParams must run before initView, because initView reads goodsInfo and
        // selectPosition; listeners are attached only after the views exist.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val root = View.inflate(context, R.layout.view_course_select_term_time, null)
        initView(root)
        dialog.setContentView(root)
        fixedPeekHeight(root)
        initListener(root)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the caller's listener and the adapter when the fragment is destroyed.
        iCourseTermInfoConfirmListener = null
        adapter = null
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView" );
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume" );
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded each time it starts, not at its peek height.
        mBehavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
