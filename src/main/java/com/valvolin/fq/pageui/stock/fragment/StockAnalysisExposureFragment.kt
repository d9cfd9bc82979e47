/*
 * Base for stock analysis list pages that sends one exposure statistic per card when the card's
 * view is fully on screen. Whenever scrolling comes to rest, the visible range from the layout
 * manager is passed to logExposure. logExposure looks up each card by adapter position and reports
 * it with the stock data from the subclass's getQuoteResult. Each card type carries an atomic flag
 * that compareAndSet flips from false to true, so a card is reported at most once, however often
 * it scrolls back into view. The class also lets a bottom sheet behavior bind to the list and can
 * jump the list back to the top.
 */
package com.valvolin.fq.pageui.stock.fragment

import com.badoo.mobile.util.WeakHandler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.ImportantNoticeListCard
import app.stock.card.QuoteCardBase
import app.stock.card.RelatedFundItem
import app.stock.card.StockCardBase
import app.stock.card2.LiveClipCard
import app.stock.card2.ValuationCard
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.ktex.isWholeVisibility
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.feed.widget.FeedsBottomSheetBehavior
import com.valvolin.fq.pageui.feed.widget.FeedsBrdigeRecycleView
import com.valvolin.model.QuoteResult
import com.valvolin.model.StockAnalysisModel

/**
 * Description: 分析视图曝光统计Fragment
 */
abstract class StockAnalysisExposureFragment<T,V,P: BasePresenter<V>>: BaseSmartListFragment<T, V, P>() {

    /** Delayed work of the analysis pages (e.g. the scroll to a card once the list is built). */
    val weakHandler = WeakHandler()

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_analysis_exposure
    }
    /**
     * Called for each reported card; a null result sends the statistic with null symbol, name and
     * type.
     */
    abstract fun getQuoteResult(): QuoteResult?

    fun bindRecycle(behavior: FeedsBottomSheetBehavior<View>) {
        // Does nothing unless the list view already exists and is a FeedsBrdigeRecycleView, the
        // only kind that takes the behavior.
        if(isRecyclerViewInitialized() && (recyclerView is FeedsBrdigeRecycleView)){
            (recyclerView as FeedsBrdigeRecycleView)?.bindRecycleBehavior(behavior)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checking only at rest skips cards that a fling passes over. last + 1 is passed
                // because the end of logExposure is exclusive, so a visible range of 3 to 7 checks
                // positions 3 through 7.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    val first = mLinearLayoutManager.findFirstVisibleItemPosition()
                    val last = mLinearLayoutManager.findLastVisibleItemPosition()
                    logExposure(first,last + 1)
                }
            }
        })
    }
    fun logExposure(start: Int, end: Int) {
        // end is exclusive. For start = 2 and end = 5, positions 2, 3 and 4 are checked.
        for(i in start until end){
            try {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                val viewHolderView = viewHolder?.itemView
                val isWholeVisibility = viewHolder != null && viewHolderView != null && viewHolderView.isWholeVisibility()
                if (isWholeVisibility){
                    // cardList is indexed by adapter position, so it must stay in the order the
                    // adapter shows.
                    val card = cardList[i]
                    val quoteResult = getQuoteResult()
                    // The first matching branch wins. The flag test sits inside each condition, so
                    // a card that was already reported falls through to the later branches and, if
                    // it matches none, sends nothing.
                    when {
                        // A QuoteCardBase whose analysisType is 33 is never reported by this
                        // branch and is tested against the later ones instead.
                        card is QuoteCardBase && card.analysisType != 33 -> {
                            if (card.loadingFlag.compareAndSet(false,true)) {
                                StatisticManager.stockDetailPageDataModuleExpose(
                                    symbol = quoteResult?.symbol,
                                    stockName = quoteResult?.name,
                                    stockType = quoteResult?.type,
                                    buttonName = StockAnalysisModel.valueStr(card.analysisType))
                            }

                        }
                        card is StockCardBase && card.loadingFlag.compareAndSet(false,true) -> {
                            StatisticManager.stockDetailPageDataModuleExpose(
                                symbol = quoteResult?.symbol,
                                stockName = quoteResult?.name,
                                stockType = quoteResult?.type,
                                buttonName = StockAnalysisModel.valueStr(card.stockAnalysisType))
                        }
                        // The remaining card types report a fixed analysis code passed to
                        // valueStr, not a value taken from the card.
                        card is ImportantNoticeListCard && card.loading.compareAndSet(false, true) -> {
                            StatisticManager.stockDetailPageDataModuleExpose(
                                symbol = quoteResult?.symbol,
                                stockName = quoteResult?.name,
                                stockType = quoteResult?.type,
                                buttonName = StockAnalysisModel.valueStr(32))
                        }
                        card is ValuationCard && card.loaded.compareAndSet(false, true) -> {
                            StatisticManager.stockDetailPageDataModuleExpose(
                                symbol = quoteResult?.symbol,
                                stockName = quoteResult?.name,
                                stockType = quoteResult?.type,
                                buttonName = StockAnalysisModel.valueStr(14))
                        }
                        card is LiveClipCard && card.exposed.compareAndSet(false, true) -> {
                            StatisticManager.stockDetailPageDataModuleExpose(
                                symbol = quoteResult?.symbol,
                                stockName = quoteResult?.name,
                                stockType = quoteResult?.type,
                                buttonName = StockAnalysisModel.valueStr(35))
                        }
                        // A related fund item is reported only when it is the fundLast item, and
                        // its clicked flag serves as the once-only marker.
                        card is RelatedFundItem && card.fundLast && card.clicked.compareAndSet(false, true) -> {
                            StatisticManager.stockDetailPageDataModuleExpose(
                                symbol = quoteResult?.symbol,
                                stockName = quoteResult?.name,
                                stockType = quoteResult?.type,
                                buttonName = StockAnalysisModel.valueStr(15))
                        }
                    }
                }
            }catch (e:Exception){
            }

        }
    }

    /**
     * Jumps to the first position without animation, and only once the list view exists.
     */
    fun resetScrollInternal() {
        if(isRecyclerViewInitialized()){
            recyclerView?.scrollToPosition(0)
        }
    }

}
