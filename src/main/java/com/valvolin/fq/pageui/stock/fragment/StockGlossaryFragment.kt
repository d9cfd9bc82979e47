/*
 * Shows a bottom-sheet dialog listing stock glossary terms in five sections, optionally opened
 * scrolled to one term. A caller calls display with a position, which is stored in the arguments.
 * onCreateDialog then reads that position back in initParams, builds the adapter, inflates the
 * layout, wires the views and fills and scrolls the cards in initView, and attaches the close
 * listener. Label and description string resources are paired by index within each section and
 * flattened into cardList, which backs the adapter. onStart expands the sheet once the dialog is
 * shown.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import app.stock.card.CardTextItem
import app.stock.card.TextCardAdapter
import cn.udesk.R

class StockGlossaryFragment : CustomBottomSheetDialogFragment() {

    /**
     * Used both as the log tag and as the tag the fragment is added under in display.
     */
    private val TAG = "StockGlossaryFragment"
    private var adapter: MultiTypeAdapter? = null
    private var layout_container: ViewGroup? = null
    private var iv_close: View? = null
    private var recycler_view: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Flat card list handed to the adapter when it is created; assembleCardList clears and refills
     * it.
     */
    private var cardList: MutableList<Any> = ArrayList()
    /**
     * Fixed pixel height for layout_container, computed once in initParams.
     */
    private var containerHeight = 0
    /**
     * Each label list is read together with the description list of the same section at the same
     * index, so a description list must be at least as long as its label list.
     */
    private val labelBaseStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_base_label_1,
        R.string.stock_glossary_base_label_2,
        R.string.stock_glossary_base_label_3
    )
    private val descBaseStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_base_desc_1,
        R.string.stock_glossary_base_desc_2,
        R.string.stock_glossary_base_desc_3
    )
    private val labelValuationStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_valuation_label_1,
        R.string.stock_glossary_valuation_label_2,
        R.string.stock_glossary_valuation_label_3,
        R.string.stock_glossary_valuation_label_4
    )
    private val descValuationStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_valuation_desc_1,
        R.string.stock_glossary_valuation_desc_2,
        R.string.stock_glossary_valuation_desc_3,
        R.string.stock_glossary_valuation_desc_4
    )

    /**
     * Declared before the profit-trend lists but added to cardList after them, and that order sets
     * the positions used for scrolling.
     */
    private val labelExpenseRatioStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_expense_ratio_label_1,
        R.string.stock_expense_ratio_label_2
    )

    private val descExpenseRatioStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_expense_ratio_desc_1,
        R.string.stock_expense_ratio_desc_2
    )

    private val labelProfitTrendStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_profit_trend_label_1,
        R.string.stock_glossary_profit_trend_label_2,
        R.string.stock_glossary_profit_trend_label_3
    )
    private val descProfitTrendStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_profit_trend_desc_1,
        R.string.stock_glossary_profit_trend_desc_2,
        R.string.stock_glossary_profit_trend_desc_3
    )
    private val labelBalanceSheetAndCashFlowStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_balance_sheet_and_cash_flow_label_1,
        R.string.stock_glossary_balance_sheet_and_cash_flow_label_2
    )
    private val descBalanceSheetAndCashFlowStringResIdList: ArrayList<Int> = arrayListOf(
        R.string.stock_glossary_balance_sheet_and_cash_flow_desc_1,
        R.string.stock_glossary_balance_sheet_and_cash_flow_desc_2
    )

    /**
     * Index into the flattened cardList to scroll to; -1 means no target.
     */
    private var glossaryPosition: Int = -1

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    /**
     * Order matters here: initParams must run first so containerHeight and the adapter exist for
     * initView, and initView must run before initListener because it looks up iv_close.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView: View = View.inflate(context, R.layout.fragment_stock_glossary, null)
        initView(contentView)
        initListener(contentView)
        dialog.setContentView(contentView)
        fixedPeekHeight(contentView)
        return dialog;
    }

    override fun onStart() {
        super.onStart()
        // mBehavior comes from the base class; if it is null, no state is set.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter reference; initParams builds a new one whenever a new dialog is
        // created.
        adapter = null
        XbLog.d(TAG, "onDestroy")
    }

    /**
     * A null manager returns without showing anything; otherwise the position replaces the
     * fragment's arguments and is read back in initParams.
     */
    fun display(fm: FragmentManager?, glossaryPosition: Int = -1) {
        if (fm == null) {
            return
        }
        var arguments = Bundle()
        arguments.putInt("EXTRA_INT", glossaryPosition)
        this.arguments = arguments

        // commitAllowingStateLoss lets the add go through even after the host has saved its state;
        // any exception is printed and swallowed.
        try {
            var ft: FragmentTransaction = fm.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initListener(contentView: View) {
        // Dismisses with state loss allowed, which matches how display commits the add.
        iv_close?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun initParams() {
        // A missing key and a missing bundle both fall back to -1.
        glossaryPosition = arguments?.getInt("EXTRA_INT", -1) ?: -1

        // Full screen height minus a 49.5 dp gap and the status bar; for example, a 1600 px real
        // height at density 2 (99 px) with a 50 px status bar gives 1451 px.
        containerHeight =
            DisplayUtils.getRealHeight(requireContext()) - DisplayUtils.dipToPx(
                49.5f
            ) - DisplayUtils.getStatusHeight(requireContext())

        // The CardTextItem binder is registered right after creation, before initView attaches the
        // adapter.
        adapter = MultiTypeAdapter(cardList)
        registerCardList()
    }

    private fun initView(contentView: View) {
        layout_container = contentView.findViewById(R.id.layout_container)
        layout_container?.layoutParams?.height = containerHeight
        iv_close = contentView.findViewById(R.id.iv_close)
        recycler_view = contentView.findViewById(R.id.recycler_view)
        // This layout manager sends smoothScrollToPosition through GlossarySmoothScroller; with a
        // null RecyclerView no scroll starts.
        linearLayoutManager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView?,
                state: RecyclerView.State?,
                position: Int
            ) {
                if (recyclerView != null) {
                    val smoothScroller = GlossarySmoothScroller(recyclerView.context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
        }
        recycler_view?.layoutManager = linearLayoutManager
        recycler_view?.adapter = adapter

        // Filling the cards here means the list and its scroll target are set before the dialog
        // content is attached.
        assembleCardList()
    }


    /**
     * 组装数据
     */
    private fun assembleCardList() {
        // Sections are added in this order: base (3), valuation (4), profit trend (3), expense
        // ratio (2), balance sheet and cash flow (2), giving 14 cards at positions 0 to 13; for
        // example, glossaryPosition 7 is the first profit-trend card.
        cardList.clear()
        labelBaseStringResIdList.forEachIndexed { index, resId ->
            val label = StringUtils.getString(resId)
            val desc = StringUtils.getString(descBaseStringResIdList[index])
            // Only a section's first card carries the section title; the others get null.
            val session = if (index == 0) StringUtils.getString(R.string.stock_glossary_session_base) else null
            cardList.add(CardTextItem(label, desc, session))
        }
        labelValuationStringResIdList.forEachIndexed { index, resId ->
            val label = StringUtils.getString(resId)
            val desc = StringUtils.getString(descValuationStringResIdList[index])
            val session = if (index == 0) StringUtils.getString(R.string.stock_glossary_session_valuation) else null
            cardList.add(CardTextItem(label, desc, session))
        }
        labelProfitTrendStringResIdList.forEachIndexed { index, resId ->
            val label = StringUtils.getString(resId)
            val desc = StringUtils.getString(descProfitTrendStringResIdList[index])
            val session = if (index == 0) StringUtils.getString(R.string.stock_glossary_session_profit_trend) else null
            cardList.add(CardTextItem(label, desc, session))
        }
        labelExpenseRatioStringResIdList.forEachIndexed { index, resId ->
            val label = StringUtils.getString(resId)
            val desc = StringUtils.getString(descExpenseRatioStringResIdList[index])
            val session = if (index == 0) StringUtils.getString(R.string.stock_expense_ratio_title) else null
            cardList.add(CardTextItem(label, desc, session))
        }
        labelBalanceSheetAndCashFlowStringResIdList.forEachIndexed { index, resId ->
            val label = StringUtils.getString(resId)
            val desc = StringUtils.getString(descBalanceSheetAndCashFlowStringResIdList[index])
            val session = if (index == 0) StringUtils.getString(R.string.stock_glossary_session_balance_sheet_and_cash_flow) else null
            cardList.add(CardTextItem(label, desc, session))
        }
        // Called last so the target position refers to the complete list.
        scrollToGlossaryPosition()
    }

    private fun registerCardList() {
        // Every card added is a CardTextItem, so this one binder covers the whole list.
        adapter?.register(
            CardTextItem::class.java,
            TextCardAdapter()
        )
    }


    private fun scrollToGlossaryPosition() {
        // Positions 0 and -1 both skip scrolling, and 0 is already the top. Offset 0 puts the
        // target card at the top edge; before the first layout, the layout manager keeps the
        // target as a pending position.
        if (glossaryPosition > 0) {
            linearLayoutManager?.scrollToPositionWithOffset(glossaryPosition, 0)
        }
    }
}
