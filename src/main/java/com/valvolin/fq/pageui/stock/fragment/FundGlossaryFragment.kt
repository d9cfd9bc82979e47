/*
 * Shows fund terms as a full-height bottom sheet listing three label and description cards, and
 * can jump to one of them. A caller passes a card position to display, which stores it in the
 * arguments under "EXTRA_INT" and adds the fragment. onCreateDialog then calls initParams to read
 * that position and build the adapter and container height. Next, initView inflates the layout,
 * fills cardList and scrolls to the requested card. onStart expands the sheet each time the
 * fragment starts.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.CardTextItem
import app.stock.card.TextCardAdapter
import cn.udesk.R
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

//基金术语
class FundGlossaryFragment : CustomBottomSheetDialogFragment() {
    private val TAG = "FundGlossaryFragment"

    override fun getCustomTheme(): Int = 0

    override fun interceptBackEvent() = false

    //术语底部预设
    private val labelBaseStringResIdList = arrayListOf(
        R.string.fund_glossary_indicator_label_1,
        R.string.fund_glossary_indicator_label_2,
        R.string.fund_glossary_indicator_label_3,
    )
    /**
     * Read in step with the label list, so entry i pairs with label i; it must be at least as long
     * as the label list or the lookup throws.
     */
    private val descBaseStringResIdList = arrayListOf(
        R.string.fund_glossary_indicator_desc_1,
        R.string.fund_glossary_indicator_desc_2,
        R.string.fund_glossary_indicator_desc_3,
    )
    /**
     * Screen real height minus 49.5dp and the status bar; at density 2 on a 1600px screen with a
     * 48px status bar this is 1600 - 99 - 48 = 1453px.
     */
    private var containerHeight = 0
    private var layout_container: ViewGroup? = null
    private var iv_close: View? = null
    private var recycler_view: RecyclerView? = null
    private var adapter: MultiTypeAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * The adapter's backing list; assembleCardList refills it in place.
     */
    private var cardList: MutableList<Any> = mutableListOf()

    /**
     * Card index to jump to; -1 means no target.
     */
    private var glossaryPosition: Int = -1

    /**
     * 组装卡片列表
     */
    private fun assembleCardList() {
        // Clearing first keeps a repeated call from duplicating the cards.
        cardList.clear()
        labelBaseStringResIdList.forEachIndexed { index, i ->
            val label = StringUtils.getString(i)
            val desc = StringUtils.getString(descBaseStringResIdList[index])
            // Only the first card carries the section title; the other cards get null.
            val title =
                if (index == 0) StringUtils.getString(R.string.fund_glossary_indicator_title) else null
            cardList.add(CardTextItem(label, desc, title))
        }
        // Scrolls only after the list is filled, since the position counts cards in cardList.
        scrollToGlossaryPosition()
    }

    private fun initListener(view: View) {
        iv_close?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun initParams() {
        // Falls back to -1 when there are no arguments or the key is missing.
        glossaryPosition = arguments?.getInt("EXTRA_INT", -1) ?: -1
        containerHeight = DisplayUtils.getRealHeight(requireContext())
                .minus(DisplayUtils.dipToPx(49.5f))
                .minus(DisplayUtils.getStatusHeight(requireContext()))
        // initParams must run before initView, which attaches this adapter and sizes the container
        // from containerHeight.
        adapter = MultiTypeAdapter(cardList)
        registerCardList()
    }

    private fun initView(view: View) {
        layout_container = view.findViewById(R.id.layout_container)
        layout_container?.layoutParams?.height = containerHeight
        iv_close = view.findViewById(R.id.iv_close)
        recycler_view = view.findViewById(R.id.recycler_view)
        // Smooth scrolls use the slower GlossarySlowScroller; the instant jump in
        // scrollToGlossaryPosition does not go through this path.
        linearLayoutManager = object : LinearLayoutManager(context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView?,
                state: RecyclerView.State?,
                position: Int
            ) {
                recyclerView?.context?.apply {
                    val scroller = GlossarySlowScroller(this)
                    scroller.targetPosition = position
                    startSmoothScroll(scroller)
                }
            }
        }
        recycler_view?.layoutManager = linearLayoutManager
        recycler_view?.adapter = adapter
        assembleCardList()
    }

    private fun registerCardList() {
        adapter?.register(CardTextItem::class.java, TextCardAdapter())
    }

    /**
     * 滚动到目标术语定义位置
     */
    private fun scrollToGlossaryPosition() {
        // Only positive indices scroll, because card 0 is already at the top and -1 means no
        // target; an offset of 0 aligns the card's top with the list's top.
        if (glossaryPosition > 0) {
            linearLayoutManager?.scrollToPositionWithOffset(glossaryPosition, 0)
        }
    }

    /**
     * Stores the position before the fragment is added so onCreateDialog can read it. A null
     * manager makes the call do nothing. Any exception from the transaction is only printed.
     */
    fun display(fm: FragmentManager?, position: Int = -1) {
        fm ?: return
        val bundle = Bundle()
        bundle.putInt("EXTRA_INT", position)
        arguments = bundle
        try {
            val beginTransaction: FragmentTransaction = fm.beginTransaction()
            beginTransaction.add(this, TAG)
            beginTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        @SuppressLint("InflateParams")
        val view = View.inflate(requireContext(), R.layout.dialog_fund_glossary, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        fixedPeekHeight(view)
        return dialog
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter reference when the fragment is destroyed.
        adapter = null
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded instead of at its peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
