package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import androidx.recyclerview.widget.RecyclerView
import deal.watch.callback.StockRealTimeCallback
import app.watch.group.WatchListPresenter
import app.watch.group.StockQuotePresenter
import app.util.BusinessUtils
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.DealStockDetailData
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.model.RealTime
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

/**
 * Desc:自选股
 */
class WatchStockTabPageFragment : AbsWatchControllerFragment(), StockRealTimeCallback {

    private var stockDetailDataPresenter: StockQuotePresenter? = null

    init {
        TAG = "WatchStockTabPageFragment"

        watchlistType = 2
    }

    override val productList: List<String>
        get(): List<String> {
            val productCodeList = mutableListOf<String>()
            tabPageData?.watchDataList?.forEach { item ->
                productCodeList.add(item.productCode.notNull())
            }
            return productCodeList
        }

    override fun onDestroy() {
        super.onDestroy()
        stockDetailDataPresenter?.detachView()
        stockDetailDataPresenter = null
    }

    override fun getLayoutId(): Int {
        return R.layout.deal_tab_card_stock_page
    }

    override fun initPresenter(): WatchListPresenter? {
        stockDetailDataPresenter = StockQuotePresenter(this)
        return super.initPresenter()
    }

    override fun startGetCodeListDetailData(requestType: HttpRequestType?) {
        XbLog.d(TAG,"startGetFundDetailData getDetailDataRequestBool=${getDetailDataRequestBool}")
        val productCodeList = productList.toMutableList()
        XbLog.d(TAG,"startGetStockDetailDataRequest productCodeList=${productCodeList}")
        // An empty watchlist sends no quote request.
        if (productCodeList.isNotEmpty()) {
            stockDetailDataPresenter?.queryStockDetails(requestType, productCodeList)
        }
    }

    //获取行情数据回调
    override fun onGetStockListDetailDataResult(requestType: HttpRequestType?, isSuccess: Boolean, stockDetailData: DealStockDetailData?, statusError: StatusError?) {
        XbLog.d(TAG, "onGetStockListDetailDataResult isSuccess=${isSuccess} stockDetailData=${stockDetailData}")
        if (isSuccess) {
            tabPageData?.watchDataList?.forEach { item ->
                item.stockItemDataModel = stockDetailData?.items?.firstOrNull{ it ->item.productCode == it.productCode}
            }
            tabPageData?.isRenderedUI = true
            // Any non-zero order type is applied again after fresh quotes arrive.
            if (currentOrderType != 0) {
                startSortByCurrentOrderType()
            }
        }else{
            BusinessUtils.showError(statusError)
        }
        // Cleared on both success and failure, before processDataList, so a later request is not
        // held back.
        getDetailDataRequestBool.set(false)
        processDataList(requestType,isSuccess,tabPageData?.watchDataList)
    }

    override fun onGetRealTimeResult(isSuccess: Boolean, packedRealTime: PackedRealTime?, statusError: StatusError?) {
        if (isSuccess) {
            tabPageData?.watchDataList?.forEach { item ->
                val realTime = packedRealTime?.items?.firstOrNull { (it as RealTime).symbol == item.productCode }
                if (realTime != null) {
                    //计算涨跌量
                    val curInit = if (item.stockItemDataModel == null || item.stockItemDataModel!!.current == null) 0.0 else item.stockItemDataModel!!.current!!
                    val cur = if (realTime.current == null) 0.0 else realTime.current!!
                    // The old price has to be read before the assignments below overwrite it; for
                    // example, a stored 10.0 and a new 10.5 give a diff of 0.5. A missing old or
                    // new price counts as 0.0, so an item without a model gets a diff equal to the
                    // whole new price.
                    val diff = cur - curInit

                    // When stockItemDataModel is null these writes do nothing, but item.diff is
                    // still set.
                    item.stockItemDataModel?.current = realTime.current
                    item.stockItemDataModel?.currentStr = realTime.currentStr
                    item.stockItemDataModel?.chg = realTime.chg
                    item.stockItemDataModel?.chgStr = realTime.chgStr
                    item.stockItemDataModel?.chgPercent = realTime.chgPercent
                    item.stockItemDataModel?.chgPercentStr =
                        XbFormatUtil.scaleStockPercentNum(realTime.chgPercent, null, true)
                    item.diff = diff
                }
            }
            tabPageData?.isRenderedUI = true

            // Redraws only while the list is idle, so a tick that arrives during a scroll is
            // dropped and the next tick shows the new values.
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                multiTypeAdapter.notifyItemRangeChanged(0, cardList.size)
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG,"onVisible startSchedule")
        if (isViewPagerCurrent) {
            // The first time the tab becomes visible it only records the page view, and later
            // visits refresh the list. The timer runs only while this tab is the current pager
            // page.
            if (isFirstOnVisible()) {
                trackSpecialStatisticPageView(tabPageData?.watchDataList?.size?:0)
            } else {
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
            stockDetailDataPresenter?.startTimer()
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG,"onInVisible stopSchedule")
        stockDetailDataPresenter?.stopTimer()
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG,"onResume tabIndex=${tabIndex} isFragmentPausedResume=${isFragmentPausedResume}")

        if (isViewPagerCurrent && isFragmentPausedResume) {
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            XbLog.v(TAG,"onResume startSchedule")
            stockDetailDataPresenter?.startTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        XbLog.v(TAG,"onPause stopSchedule")
        stockDetailDataPresenter?.stopTimer()
    }
}
