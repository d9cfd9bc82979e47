package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watchold

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.DealFundDetailData
import com.valvolin.common.model.DealStockDetailData
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.CustomHorizontalScrollView
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.dealtab.card.AbsHScrollViewHolder
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.FundCardViewBinder
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.FundSubCardViewBinder
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.FundSubNoHScrollCardViewBinder
import com.valvolin.fq.pageui.main.subtab.dealtab.card.watch.StockCardViewBinder
import app.deal.watch.card.BaseCard
import app.deal.watch.card.item.EmptyRecommendBinder
import app.deal.watch.card.item.EmptyRecommendModel
import app.deal.watch.card.item.FundCodeCard
import app.deal.watch.card.item.FundItemCard
import app.deal.watch.card.item.FundSubItemCard
import app.deal.watch.card.item.StockCodeCard
import app.deal.watch.card.item.TitleCard
import app.deal.watch.card.item.TitleCardBinder
import deal.watch.callback.FundDetailCallback
import deal.watch.callback.StockRealTimeCallback
import deal.watch.callback.WatchListCallback
import app.watch.group.WatchListPresenter
import app.watch.group.FundDetailPresenter
import app.watch.group.StockQuotePresenter
import app.common.navigation.searchIntent
import app.util.BusinessUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Watch list page with a fund group (-101) and a stock group (-201). The list loads in two steps:
 * the code list first, then detail data for those codes. Each row's horizontal scroll is kept in
 * sync with the column header.
 */
abstract class AbsWatchFragment : BaseSmartListFragment<Any, WatchListCallback, WatchListPresenter>(), WatchListCallback,
    FundDetailCallback, StockRealTimeCallback, ICardItemClickListener,
    CustomHorizontalScrollView.OnCustomScrollChangeListener {

    val TAG = "WatchFragment"

    /**
     * Cleared after every detail result and in cancelGetDetailDataRequest; here it is otherwise
     * only logged.
     */
    var getDetailDataRequestBool = AtomicBoolean(false)

    // -101 基金，-201 股票
    var currentGroupId: Long = -101L
    var currentOrderType: Int = 0

    /**
     * -1 until the first group switch; updateTopButtonSelect sets it to 0.
     */
    var scrollXOffset = -1

    var fundDetailDataPresenter: FundDetailPresenter? = null

    var stockDetailDataPresenter: StockQuotePresenter? = null

    /**
     * Negative so a header is never mistaken for an adapter position in onCustomScrollChange,
     * where indexPosition >= 0 means a row started the scroll.
     */
    val fundHScrollViewPosition = -10
    val stockHScrollViewPosition = -11

    var productCodeDataHolder: MutableList<WatchProductCodeData> = mutableListOf()

    var fundTitleValuation: String? = null
    var fundTitleNav: String? = null


    override fun initParam() {
        super.initParam()
        fundTitleValuation = getString(R.string.deal_follow_fund_title_valuation)
        fundTitleNav = getString(R.string.deal_follow_fund_title_nav)
    }

    override fun getLayoutId() = R.layout.fragment_deal_watch_layout

    override fun initListener() {
        super.initListener()
        // Both headers share this listener and are told apart by the index position set in
        // initView.
        requireView().findViewById<CustomHorizontalScrollView>(R.id.h_fund_scrollview)?.setOnCustomScrollChangeListener(this)
        requireView().findViewById<CustomHorizontalScrollView>(R.id.h_stock_scrollview)?.setOnCustomScrollChangeListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.btn_fund)?.click {
            val fundTabTitle = requireView().findViewById<AppCompatTextView>(R.id.btn_fund)?.text?.toString()
            StatisticManager.optionalPageModuleSwitchButtonClick(fundTabTitle)
            if (!isFundSelect()) {
                startRequestBySwitchGroupId(-101L)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.btn_stock)?.click {
            val stockTabTitle = requireView().findViewById<AppCompatTextView>(R.id.btn_stock)?.text?.toString()
            StatisticManager.optionalPageModuleSwitchButtonClick(stockTabTitle)
            if (isFundSelect()) {
                startRequestBySwitchGroupId(-201L)
            }
        }
        requireView().findViewById<View>(R.id.view_bg_search)?.click {
            switchSearchPage()
        }

    }


    override fun initView(view: View) {
        super.initView(view)
        resizeStatusViewHeight(requireView().findViewById<View>(R.id.view_status_bar))
        enablePullRefreshAndLoadMore(true, false)
        requireView().findViewById<CustomHorizontalScrollView>(R.id.h_fund_scrollview)?.setIndexPosition(fundHScrollViewPosition)
        requireView().findViewById<CustomHorizontalScrollView>(R.id.h_stock_scrollview)?.setIndexPosition(stockHScrollViewPosition)
        updateTopButtonSelect()
    }


    override fun initPresenter(): WatchListPresenter? {
        fundDetailDataPresenter = FundDetailPresenter(this)
        stockDetailDataPresenter = StockQuotePresenter(this)
        return WatchListPresenter(this)
    }

    override fun getCurrentScrollXOffset() = scrollXOffset

    override fun onCustomScrollChange(
        listener: CustomHorizontalScrollView?,
        indexPosition: Int,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 标题栏和内容栏都可滑动，同步滑动偏移
        XbLog.d(TAG, "onCustomScrollChange indexPosition=$indexPosition")

        scrollXOffset = scrollX

        // Every bound row except the source follows the new offset. Rows with no holder yet are
        // skipped; scrollXOffset keeps the latest value for getCurrentScrollXOffset.
        cardList.forEachIndexed { index, iCard ->
            if (iCard is BaseCard && index != indexPosition) {
                // 获取每个子项目的holder
                val holder = recyclerView.findViewHolderForAdapterPosition(index)
                if (holder is AbsHScrollViewHolder) {
                    holder.scrollTo(scrollX, 0)
                }
            }
        }
        // Only a row-driven scroll moves the header. A header scroll arrives with a negative index
        // and stops here, so header and rows do not keep re-triggering each other.
        if (indexPosition >= 0) {
            if (isFundSelect()) {
                requireView().findViewById<HorizontalScrollView>(R.id.h_fund_scrollview)?.scrollTo(scrollX, 0)
            } else {
                requireView().findViewById<HorizontalScrollView>(R.id.h_stock_scrollview)?.scrollTo(scrollX, 0)
            }
        }


    }

    override fun registMultiType() {
        super.registMultiType()

        /**
         * 基金
         */
        multiTypeAdapter.register(FundCodeCard::class.java, FundCardViewBinder(this, this))

        multiTypeAdapter.register(TitleCard::class.java, TitleCardBinder(this))

        multiTypeAdapter.register(EmptyRecommendModel::class.java, EmptyRecommendBinder())

        multiTypeAdapter.register(FundItemCard::class.java, FundSubCardViewBinder(this, this))

        multiTypeAdapter.register(FundSubItemCard::class.java, FundSubNoHScrollCardViewBinder(this, this))

        /**
         * 股票
         */
        multiTypeAdapter.register(StockCodeCard::class.java, StockCardViewBinder(this, this))
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Only -201 loads the secondary list; any other id loads the primary one.
        if (currentGroupId == -201L) {
            presenter?.loadWatchListSecondary(requestType)
        } else{
            presenter?.loadWatchListPrimary(requestType)
        }
    }

    /**
     * After detaching, the presenters are nulled so later calls through ?. do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        fundDetailDataPresenter?.detachView()
        fundDetailDataPresenter = null
        stockDetailDataPresenter?.detachView()
        stockDetailDataPresenter = null
    }

    /**
     * 监听自选列表数据
     */
    override fun onGetWatchListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        watchDataList: List<WatchProductCodeData>?,
        statusError: StatusError?
    ) {
        if (isSuccess) {
            StatisticManager.watchListPageView(if(isFundSelect()) "基金" else "股票", watchDataList?.size ?: 0, null)
            // Cleared before branching. An empty result leaves the holder empty, which
            // resetDataOrderAndAssembleCardList treats as "show recommendations".
            productCodeDataHolder.clear()
            if (watchDataList.isNullOrEmpty()) {
                startGetRecommendData(requestType)
            } else {

                // Also resets the horizontal offset to 0 for the new list.
                updateTopButtonSelect()
                productCodeDataHolder.addAll(watchDataList)

                startGetCodeListDetailData(requestType)
            }
        } else {
            BusinessUtils.showError(statusError)
            // On failure the holder is left as it was and the failed list goes straight to
            // processDataList.
            processDataList(requestType, isSuccess, watchDataList)
        }

    }

    abstract fun startGetRecommendData(requestType: HttpRequestType? = HttpRequestType.LIST_INIT)

    /**
     * Cancels both detail presenters and clears the in-flight flag.
     */
    private fun cancelGetDetailDataRequest() {
        fundDetailDataPresenter?.cancelCurrentRequest()
        stockDetailDataPresenter?.cancelCurrentRequest()
        getDetailDataRequestBool.set(false)
    }

    /**
     * 获取代码列表中的数据
     */
    private fun startGetCodeListDetailData(requestType: HttpRequestType? = null) {
        if (isFundSelect()) {
            startGetFundDetailData(requestType)
        } else {
            startGetStockDetailData(requestType)
        }
    }

    private fun startGetFundDetailData(requestType: HttpRequestType? = null) {
        XbLog.d(TAG, "startGetFundDetailData getDetailDataRequestBool=$getDetailDataRequestBool")
        // One code per holder item, in holder order. No request is made for an empty holder.
        val productCodeList = mutableListOf<String>().apply {
            productCodeDataHolder.forEach {
                add(it.productCode.notNull())
            }
        }
        XbLog.d(TAG, "startGetFundDetailData productCodeList=$productCodeList")
        if (productCodeList.isNotEmpty()) {
            fundDetailDataPresenter?.queryFundDetails(requestType, productCodeList)
        }
    }

    fun startGetFundGroupDetailDataRequest(productCode: String? = null, position: Int = -1){
        if (productCode.isNullOrBlank() ) {
            return
        }
        // Blank codes return before the loading view appears. onGetFundGroupDetailDataResult
        // dismisses it whether or not the call succeeded.
        showLoadingView()
        fundDetailDataPresenter?.queryFundGroupDetail(productCode = productCode, index = position)
    }

    private fun startGetStockDetailData(requestType: HttpRequestType? = null) {
        XbLog.d(TAG, "startGetStockDetailData getDetailDataRequestBool=$getDetailDataRequestBool")
        val productCodeList = mutableListOf<String>().apply {
            productCodeDataHolder.forEach {
                add(it.productCode.notNull())
            }
        }
        XbLog.d(TAG, "startGetStockDetailData productCodeList=$productCodeList")
        if (productCodeList.isNotEmpty()) {
            stockDetailDataPresenter?.queryStockDetails(requestType,productCodeList)
        }
    }

    /**
     * 基金
     */
    override fun onGetFundListDetailDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        fundDetailData: DealFundDetailData?,
        statusError: StatusError?
    ) {
        XbLog.d(TAG, "onGetFundListDetailDataResult isSuccess=$isSuccess fundDetailData=$fundDetailData")
        if (isSuccess) {
            updateFundStyleTitle(fundDetailData)
            productCodeDataHolder.forEach {

                // Matches by productCode, first hit wins. Holder items with no match get null,
                // which clears any earlier detail.
                val annotation = fundDetailData?.items?.firstOrNull { item ->
                    it.productCode == item.productCode
                }
                it.fundItemDataModel = annotation
            }

            // 0 keeps the server order; any other value re-sorts before the list is shown.
            if (currentOrderType != 0) {
                startSortByCurrentOrderType()
            }

        } else {
            BusinessUtils.showError(statusError)
        }
        // Runs on success and on failure, so the list is always rebuilt from the holder. On
        // failure the holder keeps its codes without fresh detail.
        getDetailDataRequestBool.set(false)
        processDataList(requestType, isSuccess, productCodeDataHolder)
    }

    /**
     * 股票
     */
    override fun onGetStockListDetailDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        stockDetailData: DealStockDetailData?,
        statusError: StatusError?
    ) {
        XbLog.d(TAG, "onGetStockListDetailDataResult isSuccess=$isSuccess stockDetailData=$stockDetailData")
        if (isSuccess) {
            productCodeDataHolder.forEach {
                // Same matching as the fund path.
                val annotation = stockDetailData?.items?.firstOrNull { item ->
                    it.productCode == item.productCode
                }
                it.stockItemDataModel = annotation
            }
            if (currentOrderType != 0) {
                startSortByCurrentOrderType()
            }
        } else {
            BusinessUtils.showError(statusError)
        }
        getDetailDataRequestBool.set(false)
        processDataList(requestType, isSuccess, productCodeDataHolder)
    }

    fun resetDataOrderAndAssembleCardList() {
        // An empty holder shows recommendations instead of an empty list.
        if (productCodeDataHolder.isNullOrEmpty()) {
            startGetRecommendData(HttpRequestType.LIST_OTHER_REFRESH)
        } else {
            // This is a full rebuild, so any expanded groups are rebuilt from stored
            // fundItemGroupDataModel without another request.
            cardList.clear()
            assembleCardListWithData(productCodeDataHolder, false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    abstract fun startSortByCurrentOrderType()

    override fun onGetRealTimeResult(isSuccess: Boolean, stockDetailData: PackedRealTime?, statusError: StatusError?) {
    }

    override val productList: MutableList<String> get() = mutableListOf()

    /**
     * 切换重新请求数据
     */
    open fun startRequestBySwitchGroupId(groupId: Long = 0) {
        cancelGetDetailDataRequest()
        currentGroupId = groupId
        updateTopButtonSelect()
        // Cards are cleared before the request so rows from the other group are not shown under
        // the new header.
        resetCardList()
        startRequest(HttpRequestType.LIST_OTHER_REFRESH)
    }

    private fun switchSearchPage() {
        StatisticManager.appHomeSearchIconClick()
        startActivityInKt { searchIntent(it, 0, getString(R.string.deal_search_text)) }
    }


    /**
     * 空页面点击
     */
    fun jumpToSearchPageFromDeal(defaultStartSearch: Boolean = false) {
        startActivityInKt { searchIntent(it, 0, getString(R.string.deal_search_text), defaultStartSearch) }
    }

    private fun updateTopButtonSelect(isResetHScrollView: Boolean = true) {

        requireView().findViewById<TextView>(R.id.btn_fund)?.isSelected = isFundSelect()
        requireView().findViewById<TextView>(R.id.btn_stock)?.isSelected = !isFundSelect()
        // 基金 表头
        requireView().findViewById<ConstraintLayout>(R.id.layout_fund_title)?.isVisible = isFundSelect()
        // 股票 表头
        requireView().findViewById<ConstraintLayout>(R.id.layout_stock_title)?.isVisible = !isFundSelect()

        // Resets the shared offset to 0. The scroll is posted so it is applied after the header
        // has been laid out.
        if (isResetHScrollView) {
            scrollXOffset = 0
            if (isFundSelect()) {
                requireView().findViewById<CustomHorizontalScrollView>(R.id.h_fund_scrollview)?.post { requireView().findViewById<HorizontalScrollView>(R.id.h_fund_scrollview)?.scrollTo(0, 0) }
            } else {
                requireView().findViewById<CustomHorizontalScrollView>(R.id.h_stock_scrollview)?.post { requireView().findViewById<HorizontalScrollView>(R.id.h_stock_scrollview)?.scrollTo(0, 0) }
            }
        }

    }

    fun isFundSelect() = currentGroupId == -101L

    /**
     * Builds from productCodeDataHolder and ignores the list argument. An expanded fund with
     * compositions yields its FundCodeCard, one EmptyRecommendModel placeholder, then one
     * FundSubItemCard per composition. This is the same layout assembleFundGroupCardList inserts
     * and removes.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        productCodeDataHolder.forEach { dataItem ->
            if (isFundSelect()) {
                cardList.add(FundCodeCard(dataItem))
                if (dataItem.isExpand) {
                    dataItem.fundItemGroupDataModel?.let { group ->
                        if (!group.compositions.isNullOrEmpty()) {
                            // 添加占位
                            cardList.add(EmptyRecommendModel())
                            group.compositions?.forEach { item ->
                                cardList.add(FundSubItemCard(item))
                            }
                        }
                    }
                }
            } else {
                cardList.add(StockCodeCard(dataItem))
            }
        }
    }

    /**
     * 基金二级组标题栏收缩/展开
     */

    fun updateFundNameGroupExpand(position: Int = -1) {
        // Only a FundCodeCard at a valid position is toggled. Negative or out-of-range positions
        // are ignored.
        if (position >= 0) {
            cardList.getOrNull(position)?.let {
                if (it is FundCodeCard) {
                    // 修改列表数据
                    it.codeData?.revertIsExpand()
                    // 修改UI
                    val holder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (holder is FundCardViewBinder.ViewHolder) {
                        holder.updateExpandIcon(it)
                    }
                }
            }
        }
    }

    override fun onGetFundGroupDetailDataResult(requestType: HttpRequestType?, isSuccess: Boolean, productCode: String?, position:Int,  fundGroupDetailData: DealFundDetailData?, statusError: StatusError?){
        dismissLoadingView()
        if (isSuccess) {
            // The expand flag is toggled before the group data is stored and the cards are
            // inserted.
            updateFundNameGroupExpand(position)
            productCodeDataHolder.forEach {
                if (it.productCode == productCode) {
                    it.fundItemGroupDataModel = fundGroupDetailData
                }
            }
            assembleFundGroupCardList(true, productCode, position, fundGroupDetailData)

        }
    }

    private fun updateFundStyleTitle(fundDetailData: DealFundDetailData?= null){

        // A non-blank date is appended in brackets, giving title + "(" + date + ")"; a blank date
        // leaves the title alone.
        val msgSubValuation = if(fundDetailData?.valuationNavDateStr.isNullOrBlank()) "" else "(${fundDetailData?.valuationNavDateStr})"
        requireView().findViewById<TextView>(R.id.tv_fund_valuation)?.text = "$fundTitleValuation$msgSubValuation"
        val msgSubNav = if(fundDetailData?.navDateStr.isNullOrBlank()) "" else "(${fundDetailData?.navDateStr})"
        requireView().findViewById<TextView>(R.id.tv_fund_nav)?.text = "$fundTitleNav$msgSubNav"


    }


    /**
     * 组内列表刷新
     */
    fun assembleFundGroupCardList(isExpand:Boolean = false, productCode: String? = null, position: Int = -1, fundGroupDetailData: DealFundDetailData?= null){
        // Expanding with no detail data changes nothing.
        if(isExpand && fundGroupDetailData == null){
            return
        }
        if(isExpand){
            if(position >= 0){
                if(!fundGroupDetailData?.compositions.isNullOrEmpty()){
                    // 添加子列表
                    val startIndex = position + 1
                    val groupList = mutableListOf<Any>().apply {
                        // 添加占位
                        add(EmptyRecommendModel())
                        fundGroupDetailData?.compositions?.forEach { item ->
                            add(FundSubItemCard(item))
                        }
                    }
                    this.cardList.addAll(startIndex, groupList)
                    val groupCount = groupList.size
                    if(groupCount > 0){
                        multiTypeAdapter.notifyItemRangeInserted(startIndex, groupCount)
                    }



                }
            }
        } else{
            if(position >= 0){
                // 移除子列表
                // 获取下一个基金标题栏position
                val targetList = cardList.filterIndexed { index, any ->
                    index > position && any is FundCodeCard
                }
                val nextTitlePosition = if(targetList.isNullOrEmpty()) this.cardList.size else this.cardList.indexOf(targetList.first())
                val removeStartIndex = position + 1
                val removeCount = nextTitlePosition - removeStartIndex
                // removeCount is 0 when nothing follows the row, so the list is left unchanged
                // apart from the notifications.
                if(removeCount >= 0){
                    this.cardList.subList(removeStartIndex, removeStartIndex + removeCount).clear()
                    multiTypeAdapter.notifyItemRangeRemoved(removeStartIndex, removeCount)
                    // Later cards shifted up, so they are rebound. Holders look up their card by
                    // adapter position for scrolling and expand clicks.
                    multiTypeAdapter.notifyItemRangeChanged(removeStartIndex, this.cardList.size - removeStartIndex)
                }

            }

        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(R.string.deal_follow_empty_text)
        errorMaskView?.setEmptyButtonText(getString(R.string.deal_follow_empty_button_text))
        errorMaskView?.setEmptyButtonClickListener { jumpToSearchPageFromDeal() }
    }

    override fun showOtherRefreshLoading() {
        super.showOtherRefreshLoading()
        showLoadingView()
    }

    override fun dismissOtherRefreshLoading() {
        super.dismissOtherRefreshLoading()
        dismissLoadingView()
    }




    open fun seekToScreenTopAndRefresh(refreshType: Int = 1) {
        XbLog.d(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        // With cards on screen, jump to the top and refresh. Otherwise run an initial load.
        // refreshType is only logged.
        if (cardList.isNotEmpty()) {
            seekToScreenTop()
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on return only when lazy loading has run, the view is prepared and the page is
        // shown in the pager. Comparing with true treats a null visibility as not visible.
        if (isLazyLoaded && isPrepared && true == isVisibleInPager) {
            XbLog.d(TAG, "seekToScreenTopAndRefresh onResume")
            seekToScreenTopAndRefresh()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The first visibility is skipped. While paused nothing is done here, since onResume
        // refreshes, which avoids a double request.
        if (isFirstOnVisible()) {
            return
        }
        if (!isFragmentPaused) {
            if (isLazyLoaded && isPrepared && true == isVisibleInPager) {
                XbLog.d(TAG, "seekToScreenTopAndRefresh onVisible")
                seekToScreenTopAndRefresh()
            }
        }
    }
}
