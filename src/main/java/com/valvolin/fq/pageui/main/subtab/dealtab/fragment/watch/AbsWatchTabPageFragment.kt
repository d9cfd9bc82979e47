package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.view.View
import app.common.navigation.searchIntent
import app.deal.watch.card.item.FundCodeData
import app.deal.watch.card.item.FundSubItemCard
import app.deal.watch.card.item.StockCodeData
import app.watch.group.WatchListPresenter
import app.util.BusinessUtils
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.WatchTabPageModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.FundNoHScrollCardViewBinder
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.FundSubNoHScrollCardViewBinder
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.StockNoHScrollCardViewBinder
import deal.watch.callback.WatchListCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One group tab of a watchlist (fund: watchlistType 1, stock: 2). The page shows the products of
 * its group (tabPageData, shared with the container and WatchStateManager): it loads the
 * group's product codes, then the subclass loads their quotes (startGetCodeListDetailData) and
 * hands the list to processDataList; an empty group shows recommendations instead
 * (startGetRecommendData).
 */
abstract class AbsWatchTabPageFragment : BaseSmartListFragment<Any, WatchListCallback, WatchListPresenter>(),
    WatchListCallback, ICardItemClickListener {

    var TAG = "AbsWatchTabPageFragment"

    /** 1 fund watchlist, 2 stock watchlist */
    var watchlistType = 2

    /** The active sort (SortOrderType codes; 0 is the server's order). */
    var currentOrderType: Int = 0

    /** Set while a quote request for the list is on its way. */
    var getDetailDataRequestBool = AtomicBoolean(false)

    var tabPageData: WatchTabPageModel? = null
        @JvmName("tabPageDataValue") get
        @JvmName("tabPageDataValue") set

    fun getTabPageData(): WatchTabPageModel? = tabPageData

    fun setTabPageData(pageData: WatchTabPageModel?) {
        tabPageData = pageData
    }

    /** Whether this page shows the group of [model] (the same group id). */
    fun matchWithPageModel(model: WatchTabPageModel): Boolean = groupId == (model.groupInfo?.groupId ?: 0L)

    /** The product codes whose quotes the page asks for. */
    open val productList: List<String>
        get() = tabPageData?.watchDataList?.mapNotNull { it.productCode } ?: emptyList()

    val isFundType: Boolean
        @JvmName("isFundTypeValue") get() = watchlistType == 1

    fun isFundType(): Boolean = watchlistType == 1

    /** The group's id (0 before the group is known). */
    val groupId: Long
        get() = tabPageData?.groupInfo?.groupId ?: 0L

    /** The system group holds every product of the watchlist; other groups are the user's own. */
    val isSysGroupType: Boolean
        get() = tabPageData?.groupInfo?.isSystemGroupType() == true

    fun isDefaultAllGroup(): Boolean = isSysGroupType

    /** This page's position among its container's tabs (EXTRA_INDEX). */
    val tabIndex: Int
        get() = arguments?.getInt("EXTRA_INDEX", -1) ?: -1

    /** True while this page is the one its pager shows. */
    val isViewPagerCurrent: Boolean
        get() = isVisibleInPager == true

    abstract fun startGetCodeListDetailData(requestType: HttpRequestType?)

    abstract fun startGetRecommendData(requestType: HttpRequestType? = HttpRequestType.LIST_INIT)

    override fun initPresenter(): WatchListPresenter? = WatchListPresenter(this)

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(FundCodeData::class.java, FundNoHScrollCardViewBinder(this))
        multiTypeAdapter.register(FundSubItemCard::class.java, FundSubNoHScrollCardViewBinder(this))
        multiTypeAdapter.register(StockCodeData::class.java, StockNoHScrollCardViewBinder(this))
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadWatchList(requestType, groupId)
    }

    override fun onGetWatchListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        watchDataList: List<WatchProductCodeData>?,
        statusError: StatusError?
    ) {
        if (isSuccess) {
            tabPageData?.isSuccessLoadData = true
            tabPageData?.updateWatchDataList(watchDataList?.toMutableList())
            if (watchDataList.isNullOrEmpty()) {
                startGetRecommendData(requestType)
            } else {
                getDetailDataRequestBool.set(true)
                startGetCodeListDetailData(requestType)
            }
        } else {
            BusinessUtils.showError(statusError)
            processDataList(requestType, isSuccess, watchDataList)
        }
    }

    /** Cards of the group's products: funds with their expanded compositions, or stocks. */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEach { item ->
            if (item !is WatchProductCodeData) return@forEach
            if (isFundType) {
                cardList.add(FundCodeData(item))
                if (item.isExpand) {
                    item.fundItemGroupDataModel?.compositions?.forEach { cardList.add(FundSubItemCard(it)) }
                }
            } else {
                cardList.add(StockCodeData(item))
            }
        }
    }

    /** Rebuilds the cards from the group's list (after a sort, a removal or a move to the top). */
    fun resetDataOrderAndAssembleCardList() {
        val watchDataList = tabPageData?.watchDataList
        if (watchDataList.isNullOrEmpty()) {
            startGetRecommendData(HttpRequestType.LIST_OTHER_REFRESH)
        } else {
            cardList.clear()
            assembleCardListWithData(watchDataList, false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    /** Shows or hides the column titles above the list (the fund or the stock ones). */
    fun setLayoutTitleVisible(visible: Boolean) {
        val titleId = if (isFundType) R.id.layout_fund_title else R.id.layout_stock_title
        view?.findViewById<View>(titleId)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 空页面点击 */
    fun jumpToSearchPageFromDeal(defaultStartSearch: Boolean = false) {
        startActivityInKt { searchIntent(it, 0, getString(R.string.deal_search_text), defaultStartSearch) }
    }

    fun trackSpecialStatisticPageView(count: Int) {
        StatisticManager.watchListPageView(if (isFundType) "基金" else "股票", count, tabPageData?.groupInfo?.groupName)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {}

    open fun seekToScreenTopAndRefresh(refreshType: Int = 1) {
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        if (cardList.isNotEmpty()) {
            seekToScreenTop()
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }
}
