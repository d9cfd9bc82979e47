/*
 * Shows a market page as a list of four cards (market indexes, IPO calendar, market profile and
 * gainer/loser ranks), fed by three presenter requests. Each request's callback stores its result
 * in a field and calls processDataList, which leads to assembleCardListWithData rebuilding the
 * cards from dataHolder, ipoCalender and marketProfileDataModel. A presenter timer runs only while
 * the page is visible and is the parent's current page, and it is stopped on pause or when the
 * page is hidden. Real-time results patch prices inside dataHolder and re-sort the rank list in
 * place, then redraw without rebuilding the cards. lastCardList carries each card's selected tab
 * from one build to the next.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import com.badoo.mobile.util.WeakHandler
import android.os.Bundle
import android.view.View
import app.pagecache.MarketPageCache
import app.common.navigation.hsStatisticsIntent
import app.common.navigation.marketCompareIntent
import app.common.navigation.marketHsgtIntent
import app.quotation.card.binder.IpoCalendarCard
import app.quotation.card.binder.IpoCalendarCardBinder
import app.quotation.card.binder.MarketProfileCard
import app.quotation.card.binder.MarketProfileCardBinder
import app.quotation.card.binder.StockDailyReportMarketCard
import app.quotation.card.binder.StockDailyReportRankCard
import app.market.presenter.MarketOverviewPresenter
import app.market.callback.MarketDataCallback
import app.util.BusinessUtils
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank4dpCard
import com.valvolin.common.base.adapter.binder.Blank4dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.BaseStockDailyReportInfo
import com.valvolin.common.model.IpoCalender
import com.valvolin.common.model.MarketPageDataModel
import com.valvolin.common.model.MarketProfileDataModel
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.model.StockDailyReportRankResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.MarketStatisticCardViewBinder
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.MarketStockIndexCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

/**
 * Acts as the MarketDataCallback for the presenter it creates, and is passed to its content card
 * binders.
 */
@Suppress("LeakingThis", "OPT_IN_IS_NOT_ENABLED")
class MarketTabFragmentV2 : ExposureStatisticExtendSmartFragment<Any, MarketDataCallback, MarketOverviewPresenter>(), MarketDataCallback, ICardItemClickListener, ISeekToScreenTopView, ISeekToScreenTopAndRefresh {
    private val weakHandler = WeakHandler()

    val TAG = "MarketTabFragmentV2"

    companion object {
        /**
         * data may be null; it becomes the fragment's arguments as given.
         */
        fun newInstance(data: Bundle?): MarketTabFragmentV2 {
            val fragment = MarketTabFragmentV2()
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * Names the page for statistics and turns on page-view recording, which statisticPageView
     * further limits to the current page.
     */
    init {
        xbFragmentPageName = "自选-市场页"
        enableStatisticPageView = true
    }

    /**
     * Set only by a successful market info result and kept after a failed one; while it is null,
     * assembleCardListWithData adds no card.
     */
    var dataHolder: MarketPageDataModel? = null
    /**
     * Replaced by every IPO result, successful or not, null included.
     */
    var ipoCalender: IpoCalender? = null
    var marketProfileDataModel: MarketProfileDataModel? = null
    // The cards of the last build: processDataList clears cardList before assembleCardListWithData.
    private var lastCardList: List<Any> = emptyList()

    /**
     * Needs the view prepared, the lazy load done and isFragmentPausedResumeQuick false, then
     * posts a LIST_REFRESH 500 ms later. onVisible and onResume both call it, so each call that
     * passes posts its own request.
     */
    private fun checkDataCacheRefresh() {
        if (isPrepared && isLazyLoaded && !isFragmentPausedResumeQuick) {
            XbLog.v(TAG, "checkDataCacheRefresh isPrepared isLazyLoaded checkDataIsInValidate")
            weakHandler.postDelayed({
                startRequest(HttpRequestType.LIST_REFRESH)
            }, 500)
        }
    }

    /**
     * Returns false when the parent is not a QuotationTabFragmentV2, which blocks the refresh, the
     * timer start and the page-view statistic.
     */
    private fun isViewPagerCurrent(): Boolean {
        return (parentFragment as? QuotationTabFragmentV2)?.isViewPagerCurrent(
            2
        ) ?: false
    }

    override fun initPresenter(): MarketOverviewPresenter {
        return MarketOverviewPresenter(this)
    }

    /**
     * Appends the four cards in a fixed order: market, IPO, profile, rank. With dataHolder null
     * nothing is added, not even the IPO or profile card, whose data lives in other fields.
     * Example: if the last market card had typeIndex 1, a refresh builds the new market card with
     * index 1, while a load-more build leaves both indexes at 0.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        var cnProductTypeIndex = 0
        var usProductTypeIndex = 0
        dataHolder?.run {
            // Reads the last built cards before new cards are appended, so each card's selected
            // tab survives a refresh. This assumes the market card is first, otherwise its index
            // falls back to 0; the rank card is found by its type.
            if(!isLoadMore && lastCardList.size >= 2) {
                val cardPair = Pair(lastCardList[0], lastCardList.firstOrNull { it is StockDailyReportRankCard })
                (cardPair.first as? StockDailyReportMarketCard)?.run {
                    cnProductTypeIndex = typeIndex
                }
                (cardPair.second as? StockDailyReportRankCard)?.run {
                    usProductTypeIndex = typeIndex
                }
            }
            cardList.add(StockDailyReportMarketCard(cnStockList, usStockList, hkStockList, cnProductTypeIndex))
            cardList.add(IpoCalendarCard(ipoCalender))
            cardList.add(MarketProfileCard(marketProfileDataModel))
            cardList.add(StockDailyReportRankCard(upRankList, downRankList, usProductTypeIndex))
            // A copy, so that later clearing of cardList leaves the saved cards intact.
            lastCardList = cardList.toList()
        }
    }

    /**
     * Fires the three requests together; each result comes back through its own callback, and each
     * callback rebuilds the list.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=${requestType}")
        presenter?.loadMarketInfo(requestType)
        presenter?.loadMarketProfile(requestType)
        presenter?.loadIpoCalendar(requestType)
    }

    /**
     * Collects the symbols of the market card's cnStockList, only while that card's typeIndex is
     * 0, followed by every symbol in dataHolder's rankList. Null symbols are skipped, and a symbol
     * found in both lists appears twice. Example: with typeIndex 1 and 20 rank entries, at most 20
     * symbols are returned.
     */
    override fun getProductList(): MutableList<String> {
        val symbolList = mutableListOf<String>()
        (cardList.firstOrNull { it is StockDailyReportMarketCard } as? StockDailyReportMarketCard)?.run {
            if(typeIndex == 0) {
                this.cnStockList?.let {
                    for (item in it) {
                        val symbol = item.symbol
                        if (symbol != null) {
                            symbolList.add(symbol)
                        }
                    }
                }
            }
        }
        dataHolder?.let {
            it.rankList?.let { rankList ->
                for (item in rankList) {
                    val symbol = item.symbol
                    if (symbol != null) {
                        symbolList.add(symbol)
                    }
                }
            }
        }
        return symbolList
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh is on and load-more is off.
        enablePullRefreshAndLoadMore(true, false)
    }

    override fun initListener() {
        super.initListener()
    }

    /**
     * A which value not listed here is ignored. For the index button, the first extra argument
     * must be a BaseStockDailyReportInfo, and its link goes to ActionManager only while the
     * activity is valid. The three profile actions each open their own screen.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which) {
            CardItemClickWhich.ACtION_QUOTATION_STOCK_INDEX_TYPE_BUTTON_CLICK -> {
                val stockInfo = arg.firstOrNull() as? BaseStockDailyReportInfo
                stockInfo?.run {
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(stockInfo.link)
                    }
                }
            }
            CardItemClickWhich.ACTION_MARKET_PROFILE_HSGT_CLICK -> {
                startActivityInKt {
                    marketHsgtIntent(it)
                }
            }
            CardItemClickWhich.ACTION_MARKET_PROFILE_BIG_SMALL_CLICK -> {
                startActivityInKt {
                    marketCompareIntent(it)
                }
            }
            CardItemClickWhich.ACTION_MARKET_PROFILE_AMT_CLICK -> {
                startActivityInKt {
                    hsStatisticsIntent(it)
                }
            }
        }
    }

    /**
     * Maps each card class to its view binder; the four content binders receive this fragment.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(StockDailyReportMarketCard::class.java, MarketStockIndexCardViewBinder(this))
        multiTypeAdapter.register(MarketProfileCard::class.java, MarketProfileCardBinder(this))
        multiTypeAdapter.register(StockDailyReportRankCard::class.java, MarketStatisticCardViewBinder(this))
        multiTypeAdapter.register(IpoCalendarCard::class.java, IpoCalendarCardBinder(this))
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank4dpCard::class.java, Blank4dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Refresh and timer start happen only when this is the parent's current page, so a visible but
     * non-current page stays idle.
     */
    override fun onVisible() {
        XbLog.v(TAG, "onVisible")
        super.onVisible()
        if(isViewPagerCurrent()) {
            checkDataCacheRefresh()
            XbLog.v(TAG, "onVisible startSchedule")
            presenter?.startTimer()
        }
    }

    /**
     * Same check as onVisible, run again on resume.
     */
    override fun onResume() {
        super.onResume()
        if(isViewPagerCurrent()) {
            checkDataCacheRefresh()
            XbLog.v(TAG, "onResume startSchedule")
            presenter?.startTimer()
        }
    }

    /**
     * Stops the timer whether or not it was started.
     */
    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible stopSchedule")
        presenter?.stopTimer()
    }

    override fun onPause() {
        super.onPause()
        XbLog.v(TAG, "onPause stopSchedule")
        presenter?.stopTimer()
    }

    /**
     * On success the data replaces dataHolder, and MarketPageCache saves both the data and its
     * time cache. On failure the error is shown and dataHolder keeps its earlier value, so the
     * rebuild still shows the old market data.
     */
    override fun onGetMarketInfoResult(requestType: HttpRequestType?, isSuccess: Boolean, marketInfo: MarketPageDataModel?, statusError: StatusError?) {
        if (isSuccess && marketInfo != null) {
            dataHolder = marketInfo
            MarketPageCache.saveMarketPageData(marketInfo)
            MarketPageCache.saveTimeCache()
            processDataList(requestType, true, listOf(1))
        } else {
            BusinessUtils.showError(statusError)
            processDataList(requestType, false,null)
        }
    }

    /**
     * isSuccess and statusError are not read: the arriving value replaces the stored one and the
     * rebuild is reported as a success.
     */
    override fun onGetIpoCalenderResult(requestType: HttpRequestType?, isSuccess: Boolean, ipoCalender: IpoCalender?, statusError: StatusError?) {
        this.ipoCalender = ipoCalender
        processDataList(requestType, true, listOf(1))
    }

    /**
     * Handled the same way as the IPO result: any value replaces marketProfileDataModel,
     * regardless of isSuccess.
     */
    override fun onGetMarketProfileInfoResult(requestType: HttpRequestType?, isSuccess: Boolean, marketProfileDataModel: MarketProfileDataModel?, statusError: StatusError?) {
        this.marketProfileDataModel = marketProfileDataModel
        processDataList(requestType, true, listOf(1))
    }

    /**
     * Runs whatever isSuccess is. Each cnStockList and rankList entry whose symbol matches a
     * real-time item takes its chg, chgPercent and current, and unmatched entries keep their old
     * values. A null packedRealTime changes no value but still re-sorts and redraws. The adapter
     * is refreshed without rebuilding cardList.
     */
    override fun onGetRealTimeResult(isSuccess: Boolean, packedRealTime: PackedRealTime?, statusError: StatusError?) {
        dataHolder?.run {
            cnStockList?.let {
                for (item in it) {
                    val realTime = packedRealTime?.items?.firstOrNull { it.symbol == item.symbol }
                    if (realTime != null) {
                        item.chg = realTime.chg
                        item.chgPercent = realTime.chgPercent
                        item.current = realTime.current
                    }
                }
            }
            rankList?.let {
                for (item in it) {
                    val realTime = packedRealTime?.items?.firstOrNull { it.symbol == item.symbol }
                    if (realTime != null) {
                        item.chg = realTime.chg
                        item.chgPercent = realTime.chgPercent
                        item.current = realTime.current
                    }
                }
            }
            // The sorted copy is written back into the same rankList object, so the list itself is
            // refilled in place rather than replaced.
            val sortRankList = rankList?.sortedWith(RankChangePercentComparator())
            if (sortRankList != null) {
                rankList?.clear()
                rankList?.addAll(sortRankList)
            }
            val size = rankList?.size ?: 0
            // The first six of the sorted list are the gainers, the last six (reversed) the losers
            if (rankList != null && size >= 6) {
                // Example: with 10 entries, up gets indices 0 to 5 and down gets 9, 8, 7, 6, 5, 4,
                // so indices 4 and 5 appear in both. With fewer than 6 entries both lists keep
                // their previous contents.
                this.upRankList?.clear()
                this.upRankList?.addAll(this.rankList!!.subList(0, 6))
                this.downRankList?.clear()
                this.downRankList?.addAll(this.rankList!!.subList(size - 6, size).reversed())
            }
        }
        multiTypeAdapter.notifyDataSetChanged()
    }

    // Orders rank entries by change percent, highest first
    class RankChangePercentComparator : Comparator<Any?> {
        /**
         * Each argument must be a StockDailyReportRankResult or the cast throws. Passing o2 before
         * o1 gives descending order: for percents 1.5 and 3.2 the result is positive, so 3.2 goes
         * first. compareValues puts a null percent last.
         */
        override fun compare(o1: Any?, o2: Any?): Int {
            return compareValues(
                ((o2 as StockDailyReportRankResult).chgPercent),
                ((o1 as StockDailyReportRankResult).chgPercent)
            )
        }
    }

    /**
     * 跳到屏幕顶部进行刷新数据加载
     * @param refreshType 刷新类型
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        // Neither argument affects behaviour: requestType only goes to the log and refreshType is
        // unused.
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=${requestType}")
        seekToScreenTop()
        startAutoRefresh()
    }

    /**
     * Page views are recorded only while this is the parent's current page.
     */
    override fun statisticPageView() {
        if(isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }
}
