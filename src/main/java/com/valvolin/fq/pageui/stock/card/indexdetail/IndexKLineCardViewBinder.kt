/*
 * Binds a quote card that holds a K-line chart fragment next to a valuation panel, with a pair of
 * tabs that switch between the two. The binder passes its three listeners to a single view holder.
 * On the first bind, that holder creates the chart fragment from the card's title, sets its period
 * and quote info, and adds it to the container through the card's callback transaction. After
 * that, the holder forwards period and real-time updates to the fragment, and K-line entry updates
 * drive the press card. The card's isEnabled flag records which tab is showing and is flipped by
 * the tab clicks.
 */
package com.valvolin.fq.pageui.stock.card.indexdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.valvolin.chart.OnChartLongPressListener
import com.valvolin.chart.QuoteChartFragment
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.chart.widget.PressCardView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.removeTextBold
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.RealTime
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.model.QuoteInfo

import com.drakeet.multitype.ItemViewBinder
import app.stock.card.BaseCard
import app.stock.card.StockValuationAdapter
import app.stock.card2.QuoteCard

/**
 * The listeners are mutable and are read at each bind, but only the values present at the first
 * bind reach the chart, because later binds skip setup.
 */
class IndexKLineCardViewBinder(var klineClickListener: OnKlineChartClickListener?
    , var longPressListener: OnChartLongPressListener?
    , var cardClickListener: ICardItemClickListener?)
    : ItemViewBinder<QuoteCard, IndexKLineCardViewBinder.ViewHolder>() {

    /**
     * The one holder this binder creates and reuses, so the chart fragment and the isBindView flag
     * persist across binds.
     */
    private var cachedHolder: ViewHolder? = null

    override fun onBindViewHolder(
        holder: IndexKLineCardViewBinder.ViewHolder,
        item: QuoteCard
    ) {
        holder.bindKLine(item, klineClickListener, longPressListener, cardClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        XbLog.v("IndexKLineCardViewBinder onCreateViewHolder")
        // the same holder is returned on every call
        if (cachedHolder == null) {
            // The parent is passed only for layout params and the view is not attached, since
            // RecyclerView attaches it itself.
            val itemView = inflater.inflate(2131558972, parent, false)
            cachedHolder = ViewHolder(itemView)
            // Marking the holder non-recyclable keeps it, and the fragment inside it, out of the
            // recycled pool.
            cachedHolder?.setIsRecyclable(false)
        }
        return cachedHolder!!
    }

    class ViewHolder(itemView: View) : StockValuationAdapter.StockValuationViewHolder(itemView) {

        /**
         * Guards the one-time setup in bindKLine. Once it is true, binding a new card changes
         * nothing, so later data must arrive through onPeriodChanged, onRealTimeChanged or
         * updateKlineEntry.
         */
        private var isBindView: Boolean = false
        /**
         * Assigned only when the card has a title. While it is null, the forwarding methods below
         * do nothing.
         */
        private var chartFragment: QuoteChartFragment? = null

        fun bindKLine(
            item: QuoteCard,
            klineClickListener: OnKlineChartClickListener?,
            longPressListener: OnChartLongPressListener?,
            clickListener: ICardItemClickListener?
        ) {
            XbLog.v("IndexKLineCardViewBinder bindKLine isBindView=$isBindView")
            // Repeated here so the flag holds even for a holder that was not built by
            // onCreateViewHolder.
            setIsRecyclable(false)
            if (!isBindView) {
                isBindView = true
                item.title?.let {
                    chartFragment = QuoteChartFragment.newInstance(it, klineClickListener)
                    chartFragment?.setOnLongPressListener(longPressListener)
                    // A card without its own period starts on a daily period whose key is "day".
                    // comparePeriod is passed through in both cases.
                    if (item.period != null) {
                        chartFragment?.initChartPeriod(item.period, item.comparePeriod)
                    } else {
                        chartFragment?.initChartPeriod(
                            Period("日K", "day"),
                            item.comparePeriod
                        )
                    }
                    chartFragment?.initQuoteInfo(item.quoteInfo)
                    // The fragment is attached only when the card supplies a callback whose
                    // transaction is non-null. Otherwise it is created but never added to
                    // R.id.container.
                    item.callback?.beginTransaction()?.let { chartTransaction ->
                        chartTransaction.add(R.id.container, chartFragment!!)
                        chartTransaction.commit()
                    }
                }
                // Base setup runs before switchTab, so the tab state applied next follows
                // item.isEnabled. For example, false shows the valuation layout and hides the
                // chart.
                super.bindCardData(item, clickListener)
                switchTab(item.isEnabled)

                itemView.findViewById<AppCompatTextView>(R.id.tv_switch_kline)?.click {
                    StatisticManager.stockDetailPageDataModuleButtonClick(
                        item.quoteResult?.symbol,
                        item.quoteResult?.name,
                        item.quoteResult?.productSubType,
                        it.text?.toString(),
                        it.text?.toString())
                    // The chosen tab is written back to the card, so it stays with that card
                    // object.
                    item.isEnabled = true
                    switchTab(item.isEnabled)
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_switch_valuation)?.click {
                    StatisticManager.stockDetailPageDataModuleButtonClick(
                        item.quoteResult?.symbol,
                        item.quoteResult?.name,
                        item.quoteResult?.productSubType,
                        it.text?.toString(),
                        it.text?.toString())
                    item.isEnabled = false
                    switchTab(item.isEnabled)
                }

                itemView.findViewById<PressCardView>(R.id.layout_press_container)?.click {
                    // no action on click
                }
            }
        }

        /**
         * After the base class marks the selected tab, bold text and indicator selection are
         * mirrored from isSelected for all five tabs. If a tab view is null, its indicator is set
         * unselected, since null == true is false.
         */
        override fun updateTabSelection(item: BaseCard, position: Int) {
            super.updateTabSelection(item, position)
            tab1View?.setTextBold(tab1View?.isSelected == true)
            tab3View?.setTextBold(tab3View?.isSelected == true)
            tab2View?.setTextBold(tab2View?.isSelected == true)
            tab4View?.setTextBold(tab4View?.isSelected == true)
            tab5View?.setTextBold(tab5View?.isSelected == true)

            firstIndicator?.isSelected = tab1View?.isSelected == true
            thirdIndicator?.isSelected = tab3View?.isSelected == true
            secondIndicator?.isSelected = tab2View?.isSelected == true
            fourthIndicator?.isSelected = tab4View?.isSelected == true
            fifthIndicator?.isSelected = tab5View?.isSelected == true
        }

        /**
         * Stops the chart frame's parents from intercepting touch events, so drags on the chart
         * are not taken for scrolls. allowParentTouch undoes this.
         */
        fun disallowParentTouch() {
            itemView.findViewById<FrameLayout>(R.id.layout_k_chart)
                ?.requestDisallowInterceptTouchEvent(true)
        }

        fun allowParentTouch() {
            itemView.findViewById<FrameLayout>(R.id.layout_k_chart)
                ?.requestDisallowInterceptTouchEvent(false)
        }

        fun updateKlineEntry(quoteInfo: QuoteInfo?, entry: KlineEntry?, period: Period?) {
            // A null entry hides the press card. A non-null entry shows it and passes the symbol
            // and type from quoteInfo, either of which may be null.
            if (entry == null) {
                itemView.findViewById<PressCardView>(R.id.layout_press_container)?.setGone()
            } else {
                itemView.findViewById<PressCardView>(R.id.layout_press_container)?.setVisible()
                itemView.findViewById<PressCardView>(R.id.layout_press_container)
                    ?.onKlineEntryChanged(
                        symbol = quoteInfo?.quoteResult?.symbol,
                        type = quoteInfo?.quoteResult?.type,
                        klineEntry = entry,
                        period = period
                    )

            }
        }

        fun onPeriodChanged(period: Period?, prePeriod: Period?) {
            XbLog.v("onPeriodChanged")
            chartFragment?.onPeriodChanged(period, prePeriod)
        }

        fun onRealTimeChanged(quoteInfo: QuoteInfo?, realTime: RealTime?) {
            XbLog.v("onRealTimeChanged")
            chartFragment?.onRealTimeChanged(realTime)
        }

        /**
         * Keeps the two tabs exclusive. true selects and bolds the K-line tab and shows its
         * indicator and chart, while false does the same for the valuation tab and layout. Each
         * side always gets the opposite state of the other.
         */
        fun switchTab(isEnable: Boolean) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_switch_kline)?.isSelected = isEnable
            if (isEnable) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_switch_kline)?.setTextBold()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_switch_kline)?.removeTextBold()
            }
            itemView.findViewById<View>(R.id.view_indicator_kline)?.setVisible(isEnable)
            itemView.findViewById<FrameLayout>(R.id.layout_k_chart)?.setVisible(isEnable)
            itemView.findViewById<AppCompatTextView>(R.id.tv_switch_valuation)?.isSelected = !isEnable
            if (!isEnable) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_switch_valuation)?.setTextBold()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_switch_valuation)?.removeTextBold()
            }
            itemView.findViewById<View>(R.id.view_indicator_valuation)?.setVisible(!isEnable)
            itemView.findViewById<View>(R.id.layout_valuation)?.setVisible(!isEnable)
        }

    }
}
