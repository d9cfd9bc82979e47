/*
 * Hosts an inflated layout that holds an order-book RecyclerView and a trade-detail ListView.
 * initConfig must run first: it registers the row binders, attaches both adapters and installs the
 * touch, scroll and expand-switch listeners. onWudangLoaded rebuilds the order book as sell rows,
 * one percent row, then buy rows, with the depth set by config. Trade details live in
 * allDetailList, which displayDetailList mirrors for the adapter. onBuySellDetailLoaded replaces
 * the list or prepends older pages, while onBuySellRealTime appends newer ticks. isLoadMoreFinish
 * is cleared when scrolling to the top requests older details and is set again once they arrive.
 */
package com.valvolin.chart.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.R
import com.valvolin.chart.adapter.BuySellItemBinder
import com.valvolin.chart.adapter.BuySellLineBinder
import com.valvolin.chart.adapter.TradeDetailAdapterV2
import com.valvolin.chart.listener.OnDetailListPressListener
import com.valvolin.chart.model.BidOfferModel
import com.valvolin.chart.model.BuySellItem
import com.valvolin.chart.model.BuySellPercent
import com.valvolin.chart.model.TradeDetailModel
import com.valvolin.common.xblog.XbLog
import com.drakeet.multitype.MultiTypeAdapter
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class BuySellContainer constructor(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    private var bidOfferModel: BidOfferModel? = null
    private var onDetailListPressListener: OnDetailListPressListener? = null
    private var lastClose: Double? = null

    /**
     * Holds a mix of BuySellItem and BuySellPercent objects, and the MultiTypeAdapter picks the
     * binder that matches each row's class.
     */
    private val wuDangList: MutableList<Any> = mutableListOf()
    private val wuDangAdapter = MultiTypeAdapter(wuDangList)

    private val allDetailList: MutableList<TradeDetailModel> = mutableListOf()
    private val displayDetailList: MutableList<TradeDetailModel> = mutableListOf()

    /**
     * The depth passed to transferSell and transferBuy, which alternates between 5 and 1.
     */
    private var config = 5

    /**
     * Builds twenty entries with null fields and a zero, shown when the first load returns
     * nothing.
     */
    private fun fakeDetails(): MutableList<TradeDetailModel> {
        val list: MutableList<TradeDetailModel> = mutableListOf()
        for (index in 0 until 20) {
            list.add(TradeDetailModel(null, null, null, null, null, 0, null, null))
        }

        return list
    }

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.xb_chart_buy_sell_container, null, false)
        addView(contentView)
    }

    /**
     * Each tap flips the depth. A depth of 1 shows the expand icon and a depth of 5 shows the fold
     * icon, and the last stored model is rebuilt if one exists.
     */
    private fun onExpandCellClick() {
        config = if (config == 5) 1 else 5
        val res = if (config == 1) R.drawable.xb_buy_sell_expand_icon else R.drawable.xb_buy_sell_fold_icon
        findViewById<ImageView>(R.id.expand_switch_icon).setImageResource(res)
        bidOfferModel?.let { onWudangLoaded(it) }
    }

    private var mLastMotionX = 0f
    private var mLastMotionY = 0f

    private var isLoadMoreFinish = true

    fun initConfig(lastClose: Double?, onDetailListPressListener: OnDetailListPressListener) {
        this.onDetailListPressListener = onDetailListPressListener
        this.lastClose = lastClose

        // The binder keeps the lastClose given here, and the registrations must be in place before
        // onWudangLoaded fills the list.
        wuDangAdapter.register(BuySellItem::class.java, BuySellItemBinder(lastClose))
        wuDangAdapter.register(BuySellPercent::class.java, BuySellLineBinder())

        findViewById<RecyclerView>(R.id.wu_dang)?.apply {
            adapter = wuDangAdapter
        }

        findViewById<RecyclerView>(R.id.wu_dang)?.apply {
            layoutManager = LinearLayoutManager(context)
        }

        val adapterV2 = TradeDetailAdapterV2(lastClose, displayDetailList)
        findViewById<ListView>(R.id.details)?.apply {
            adapter = adapterV2
        }
        findViewById<ListView>(R.id.details)?.setNestedScrollingEnabled(false)
        // Returning false leaves scrolling to the ListView itself. While no load is pending, a
        // move with dx 30 and dy 10 reports released, and a mostly vertical move reports pressed.
        findViewById<ListView>(R.id.details)?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastMotionX = event.x
                    mLastMotionY = event.y
                    onDetailListPressListener.onDetailListPressed()
                }
                MotionEvent.ACTION_MOVE -> {
                    val xDistance = event.x - mLastMotionX;
                    val yDistance = event.y - mLastMotionY;

                    if (isLoadMoreFinish) {
                        if (abs(xDistance) > abs(yDistance)) {
                            onDetailListPressListener.onDetailListReleased()
                        } else {
                            onDetailListPressListener.onDetailListPressed()
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                    mLastMotionX = 0f
                    mLastMotionY = 0f
                    onDetailListPressListener.onDetailListReleased()
                }
            }
            false
        }

        findViewById<ListView>(R.id.details)?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(
                view: AbsListView?,
                first: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // For example, first 15 with 5 visible gives 20, which onBuySellRealTime compares
                // with the list size.
                lastVisibleIndex = first + visibleItemCount
                // Reaching the top asks for details older than the first row. The flag is cleared
                // whenever a first row exists, even if no request is sent, and only
                // onBuySellDetailLoaded sets it back.
                if (first == 0 && isLoadMoreFinish) {
                    val list =
                        (findViewById<ListView>(R.id.details)?.adapter as? TradeDetailAdapterV2)?.items
                    list?.firstOrNull()?.let { model ->
                        if (model.symbol != null && model.uniqueId != null) {
                            onDetailListPressListener.loadOldDetails(model)
                        }
                        isLoadMoreFinish = false
                    }

                    XbLog.d("BuySell", "first: $first,   visibleItemCount: $visibleItemCount")
                }
            }
        })

        findViewById<ConstraintLayout>(R.id.expand_switch).setOnClickListener {
            onExpandCellClick()
        }
    }

    /**
     * Starts at Int.MAX_VALUE so that real-time rows auto-scroll before any scroll callback has
     * run.
     */
    private var lastVisibleIndex = Int.MAX_VALUE

    @SuppressLint("NotifyDataSetChanged")
    fun onBuySellDetailLoaded(list: List<TradeDetailModel>, isLoadMore: Boolean = false) {
        if (!isLoadMore) {
            allDetailList.clear()
        }
        val oldSize = allDetailList.size
        // 数据是空的
        if (!isLoadMore && oldSize == 0 && list.isNullOrEmpty()) {
            allDetailList.addAll(fakeDetails())
            displayDetailList.clear()
            displayDetailList.addAll(allDetailList)
        } else {
            // Only an empty load-more page reaches this point; it re-enables loading without
            // touching the list.
            if (list.isNullOrEmpty()) {
                isLoadMoreFinish = true
                return
            }
            val buffList: MutableList<TradeDetailModel> = mutableListOf()
            buffList.addAll(list)
            buffList.addAll(allDetailList)
            allDetailList.clear()
            allDetailList.addAll(buffList)
            displayDetailList.clear()
            displayDetailList.addAll(allDetailList)
            XbLog.d("notifyDataSetChanged", "auto scroll")
        }
        (findViewById<ListView>(R.id.details)?.adapter as? TradeDetailAdapterV2)?.notifyDataSetChanged()
        // Selecting index list.size keeps the previously first row, c in the example, at the top.
        findViewById<ListView>(R.id.details)?.setSelection(list.size)
        isLoadMoreFinish = true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onBuySellRealTime(realtime: TradeDetailModel) {
        // Ticks are dropped while the list is empty.
        allDetailList.lastOrNull()?.let {
            val oldSize = allDetailList.size
            // Ticks not newer than the last row are ignored, and a null timestamp counts as 0.
            if ((realtime.timestamp ?: 0L) <= (it.timestamp ?: 0L)) return
            allDetailList.add(realtime)
            displayDetailList.add(realtime)
            (findViewById<ListView>(R.id.details)?.adapter as? TradeDetailAdapterV2)?.notifyDataSetChanged()
            // With 20 rows, the list scrolls to the end only if the view already reached index 20;
            // if the user is back at 10, the list stays put.
            if (lastVisibleIndex >= oldSize) {
                findViewById<ListView>(R.id.details)?.setSelection(Int.MAX_VALUE)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onWudangLoaded(bidOfferModel: BidOfferModel) {
        this.bidOfferModel = bidOfferModel
        // lastClose is copied onto the model before the rows are built from it.
        bidOfferModel?.let { it.lastClose = lastClose }
        wuDangList.clear()
        wuDangList.addAll(bidOfferModel.transferSell(config))
        wuDangList.add(bidOfferModel.transferPercent())
        wuDangList.addAll(bidOfferModel.transferBuy(config))
        wuDangAdapter.notifyDataSetChanged()
    }
}
