/*
 * Shows a bottom sheet that lists a goods item's course terms and reports the chosen term to a
 * CourseTermSelectListener. display puts the goods info and the mode in the arguments, and keeps
 * the listener and goods position in fields. onCreateDialog reads the arguments through initParams
 * before it builds any views. Row clicks come back through onCardItemClick and update
 * selectPosition, which is the state the confirm button reads. On confirm, the listener gets
 * goodsInfoPosition, the selected index and whether that index differs from the one preselected,
 * and the sheet is then dismissed.
 */
package com.valvolin.fq.pageui.mine.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.valvolin.fq.pageui.mine.adapter.CourseTermSelectAdapter

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearSmoothScroller

import i.v.c.d.course.term.CourseTermSelectListener

class CourseTermSelectDialogFragment : CustomBottomSheetDialogFragment(), ICardItemClickListener {
    private val TAG = "CourseTermSelectDialogFragment"
    /**
     * Not stored in the arguments, so it lives only in this field; it is handed back unchanged to
     * the listener on confirm.
     */
    private var goodsInfoPosition = -1
    private var selectPosition = -1
    /**
     * Holds the index that was preselected when the dialog was built; confirm compares against it
     * to report whether the user changed the term.
     */
    private var oriSelectPosition = -1
    private var goodsInfo: CommodityGoodsInfo? = null
    /**
     * FROM_PAY_SUCC makes the sub-label show the term interval; any other value shows the
     * common_update string instead.
     */
    private var from: Int = 0

    companion object {
        const val FROM_PAY_SUCC = 0
        const val FROM_COURSE_TERM_CHANGE = 1
    }

    private var iCourseTermInfoConfirmListener: CourseTermSelectListener? = null

    private var adapter: CourseTermSelectAdapter? = null


    fun display(
            manager: FragmentManager?,
            info: CommodityGoodsInfo? = null,
            goodsInfoPosition: Int = -1,
            from: Int = FROM_PAY_SUCC,
            iCourseTermInfoConfirmListener: CourseTermSelectListener? = null
    ) {
        // A null manager returns before the arguments or listener are set, so nothing is shown.
        if (null == manager) return
        val bundle = Bundle().apply {
            putParcelable("EXTRA_GOODS_INFO", info)
            putInt("EXTRA_INT", from)
        }
        // Only the goods info and the mode go into the arguments; the listener and
        // goodsInfoPosition are plain fields and are not part of that saved state.
        arguments = bundle
        this.iCourseTermInfoConfirmListener = iCourseTermInfoConfirmListener
        this.goodsInfoPosition = goodsInfoPosition
        try {
            with(manager.beginTransaction()) {
                val ft = this
                ft.add(this@CourseTermSelectDialogFragment, TAG)
                // commitAllowingStateLoss lets this run after the host's state is saved; any
                // exception from the transaction is printed and swallowed.
                ft.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun getCustomTheme(): Int {
        return 0
    }


    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // A click on the row that is already selected does nothing; otherwise every row is redrawn
        // and the sub-label is refreshed, which only has an effect in pay-success mode.
        if (selectPosition != position) {
            selectPosition = position
            adapter?.notifyDataSetChanged()
            dialog?.findViewById<AppCompatTextView>(R.id.tv_sub_label)
                    .apply {
                        updateSubLabelText(this)
                    }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, which reads goodsInfo, from and selectPosition.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.dl_select_course_term_info, null)
        initView(view)
        dialog.setContentView(view)
        fixedPeekHeight(view)
        initListener(view)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun initParams() {
        goodsInfo = arguments?.getParcelable("EXTRA_GOODS_INFO")
        // A missing key gives FROM_PAY_SUCC, and missing arguments give 0, which is the same
        // value.
        from = arguments?.getInt("EXTRA_INT", FROM_PAY_SUCC) ?: 0
        // With no goods info this is -1 (no selection), so confirm only shows the hint toast.
        selectPosition = goodsInfo?.getSelectTermIndex() ?: -1
        oriSelectPosition = selectPosition
    }

    private fun initListener(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_confirm)?.click {
            // The third argument is true only when the user picked a term other than the
            // preselected one.
            if (selectPosition >= 0) {
                iCourseTermInfoConfirmListener?.onCourseTermSelectConfirm(
                        goodsInfoPosition,
                        selectPosition,
                        oriSelectPosition != selectPosition
                )
                dismissAllowingStateLoss()
            } else {
                XbToast.normal(R.string.course_select_term_hint)
            }
        }
        view.findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            dismissAllowingStateLoss()
        }
    }


    private fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.recycler_view)
                .apply {
                    layoutManager = object : LinearLayoutManager(this@CourseTermSelectDialogFragment.context) {
                        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                            recyclerView?.let {
                                // Slower scrolling than the default smooth scroller
                                val linearSmoothScroller = object : LinearSmoothScroller(it.context) {
                                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                                        // Milliseconds per pixel; at 480 dpi this is 150 / 480 =
                                        // 0.3125 ms, six times the default scroller's 25 /
                                        // densityDpi.
                                        return 150f / displayMetrics.densityDpi
                                    }
                                }
                                linearSmoothScroller.targetPosition = position
                                startSmoothScroll(linearSmoothScroller)
                            }
                        }
                    }
                }
        // With no context or goods info, the list keeps its layout manager but gets no adapter,
        // and the labels stay unset.
        val mContext = context ?: return
        val goodsInfo = goodsInfo ?: return
        view.findViewById<AppCompatTextView>(R.id.tv_label)?.let {
            it.text = goodsInfo.title ?: ""
        }
        if (from == FROM_PAY_SUCC) {
            updateSubLabelText(view.findViewById<AppCompatTextView>(R.id.tv_sub_label))
        } else {
            view.findViewById<AppCompatTextView>(R.id.tv_sub_label)?.let {
                it.text = getString(R.string.common_update)
            }
        }
        adapter = CourseTermSelectAdapter(mContext, goodsInfo.termList, selectPosition, this).apply {
            view.findViewById<RecyclerView>(R.id.recycler_view).adapter = this
        }

        // Scroll two items past the selection when the list is long enough
        var needSmoothScrollIndex = selectPosition
        val termCount = goodsInfo.termList?.size ?: 0
        // Example: selectPosition 3 with 10 terms scrolls to 5; with 4 terms, 5 is not below 4, so
        // it scrolls to 3. A selectPosition of -1 with 5 terms gives a target of 1, so the list
        // still scrolls to index 1.
        val realTargetInedx = needSmoothScrollIndex + 2
        if (realTargetInedx < termCount) {
            needSmoothScrollIndex = realTargetInedx
        }
        if (needSmoothScrollIndex >= 0) {
            view.findViewById<RecyclerView>(R.id.recycler_view).apply {
                smoothScrollToPosition(needSmoothScrollIndex)
            }
        }

    }

    private fun updateSubLabelText(tvSubLabel: TextView?) {
        // Term intervals are shown only in pay-success mode, so other modes keep their
        // common_update text.
        if (from != FROM_PAY_SUCC) return
        try {
            goodsInfo?.let {
                it.termList?.let {
                    // A selectPosition of -1 or past the end throws here. The catch below then
                    // leaves the sub-label text unchanged.
                    val term = it[selectPosition]
                    if (term != null) {
                        XbLog.d(TAG, "updateSubLabelText tv_sub_label=$tvSubLabel selectTerm=$term")
                        // Fills the vip_pay_term_intro string with the day count from
                        // calcTermIntervalDays of the selected term.
                        tvSubLabel?.text = getString(R.string.vip_pay_term_intro, term.calcTermIntervalDays())

                    }
                }
            }
        } catch (e: Exception) {
            return
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The listener and adapter are cleared so that the destroyed fragment no longer references
        // them.
        iCourseTermInfoConfirmListener = null
        adapter = null
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }


}
