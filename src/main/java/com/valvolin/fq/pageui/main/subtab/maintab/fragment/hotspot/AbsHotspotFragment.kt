/*
 * Builds and drives a paged list of hotspot event cards for the category held in pageDataHolder.
 * fetchDataWithCusPresenter asks HotspotPresenter for data with the current starType, symbol and
 * offset. onGetPageDataResult merges the result into pageDataHolder and hands it to
 * processDataList; onGetEventFeedDataLoadMoreResult hands its items on directly.
 * assembleCardListWithData turns the data into SortOption, SessionInfo, spacer, EmptyCard and
 * FeedEventCard entries in cardList, using sessionTypeList so that each time section gets at most
 * one header per assembled list. Card clicks come back through onCardItemClick, which opens pages,
 * shares events or changes the sort and re-requests.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment.hotspot

import android.view.View
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank8dpCard
import com.valvolin.common.base.adapter.binder.Blank8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventFeedDataInfo
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.FeedSessionInfo
import com.valvolin.common.model.HotspotDataHolder
import com.valvolin.common.model.HotspotTabPageModel
import com.valvolin.common.model.ShareHotspotPosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotspotFeedCardViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotspotSortCardViewBinder
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.share.ShareBottomSheet
import app.topic.card.FeedEventCard
import app.topic.card.SessionCardBinder
import app.topic.card.SessionInfo
import app.topic.card.SortOption
import app.hotspot.presenter.HotspotFeedView
import app.hotspot.presenter.HotspotPresenter
import app.post.callback.RecyclerPoolProvider
import app.share.ShareHelper
import app.share.ShareIconActionListener
import app.common.navigation.hotspotArticleIntent
import app.common.navigation.eventFeedPostPublishIntent
import app.util.BusinessUtils
import java.lang.ref.WeakReference

/**
 * The type parameter Any lets cardList mix feed cards with header, spacer and empty cards. The
 * fragment also acts as the presenter's view and as the click listener for its own card binders.
 */
abstract class AbsHotspotFragment : AbsPostFeedVideoFragment<Any, HotspotFeedView, HotspotPresenter>()
        , HotspotFeedView, ICardItemClickListener, ISeekToScreenTopAndRefresh {

    // 对应的热点 - 类别
    var pageDataHolder: HotspotTabPageModel? = null

    //是否查看加精事件；0 表示全部，1 表示精选
    var starType: Int = 0

    var symbol: String? = null

    //当前点击的事件信息
    var onCurrentClickDataInfo: EventFeedDataInfo? = null

    /**
     * Passed to FeedCardClickPresenter. The same 406 appears as a literal in the statistics calls
     * further down.
     */
    val XB_PAGE_TYPE: Int = 406  //页面类型 - 热点

    // 3 - 请求接口成功; 4 - 默认
    var currentRefreshType = 4

    //记录已添加的时间区间
    val sessionTypeList = mutableListOf<FeedSessionInfo>()

    // 获取分组 id
    fun getGroupId(): Long {
        // Returns 0 when the holder, the category or the id is null.
        return pageDataHolder?.hotspotCategory?.categoryId?:0
    }

    // 获取分组名称
    fun getGroupName(): String? {
        return pageDataHolder?.hotspotCategory?.categoryName
    }

    // 获取对应的页面
    fun getPageModel(): HotspotTabPageModel? {
        return pageDataHolder
    }

    // 当前是否是 "全部" 附加组
    fun isDefaultAllGroup(): Boolean {
        return pageDataHolder?.hotspotCategory?.isTypeAll() == true
    }

    // 该分组是否是 "全部"
    fun isTypeAll(): Boolean{
        return pageDataHolder?.hotspotCategory?.isTypeAll()?:false
    }
    // 该分组是否是 "选名"
    fun isTypeChoose(): Boolean{
        return pageDataHolder?.hotspotCategory?.isChooseType()?:false
    }

    override fun initParam() {
        super.initParam()
        // Stays null when the fragment has no arguments. It is sent with every request.
        symbol = arguments?.getString("EXTRA_SYMBOL")
        enableLoadMoreNotifyDataSetChanged(false)
        setToggleOnListRemoval(true)
        setAutoPreloadMore(true)
    }

    override fun initPresenter(): HotspotPresenter {
        // Assigns the click presenter as a side effect, before the list presenter is built and
        // returned.
        mPostCardClickPresenter = FeedCardClickPresenter(this, XB_PAGE_TYPE, getPageViewNameString())
        return HotspotPresenter(this)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // 浅灰色背景
        setRootViewBackground(R.color.xbc_g7)
        setSupportsChangeAnimations()
        recyclerView.setItemViewCacheSize(10)

        //共用父页面的 viewPool
        if (parentFragment is RecyclerPoolProvider) {
            // Shares the parent's view pool, so sibling tabs can reuse view holders. This happens
            // only when the parent implements RecyclerPoolProvider.
            recyclerView.setRecycledViewPool((parentFragment as RecyclerPoolProvider).getRecyclerViewPool())
        }
        // 可下拉刷新和上拉加载
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun initListener() {
        super.initListener()
    }

    override fun dismissOtherRefreshLoading() {
       dismissLoadingView()
    }

    override fun assembleCardListWithData(dataList: List<Any>, isLoadMore: Boolean) {
        // On load-more, numbering continues after the FeedEventCards already in cardList. For
        // example, with 12 event cards present, the first new card gets itemIndex 12. A fresh
        // build starts at 0.
        var index = if (isLoadMore) cardList.filterIsInstance(FeedEventCard::class.java).size else 0
        if (!isLoadMore) {
            sessionTypeList.clear()
            // The "all" category starts with a SortOption card, selected when starType is 1 and
            // labelled with the first item's time. That time is recorded, so the first item adds
            // no separate SessionInfo header.
            if (pageDataHolder?.hotspotCategory?.isTypeAll() == true) {
                val firstContentTime = pageDataHolder?.pageDataList?.firstOrNull()?.contentTime
                cardList.add(SortOption(starType == 1,firstContentTime?.displayTime))
                if (firstContentTime != null && firstContentTime.displayTime != null){
                    sessionTypeList.add(firstContentTime)
                }
            }
            // Returns right after the EmptyCard. An empty "all" tab therefore still shows the sort
            // toggle above the empty card.
            if (pageDataHolder?.pageDataList.isNullOrEmpty()) {
                cardList.add(EmptyCard(emptyTextResId = R.string.empty_non_hotspot_items))
                return
            }
            // A fresh build reads pageDataHolder's list and ignores dataList.
            pageDataHolder?.pageDataList?.forEach { item ->
                assembleHotspotFeedCard(item,index++)
            }
        } else {
            // Load-more builds only from dataList. Entries that are not FeedDataInfo are skipped
            // without taking an index.
            for (item in dataList) {
                if (item is FeedDataInfo) {
                    assembleHotspotFeedCard(item,index++)
                }
            }
        }
    }

    /**
     * Items without an event add nothing. The caller's index has already advanced by then, because
     * index++ is evaluated as the argument.
     */
    private fun assembleHotspotFeedCard(hotspotData : FeedDataInfo,index: Int = -1) {
        val eventDataInfo = hotspotData.event?:return
        var hideStartLine = true
        val currentSessionInfo = hotspotData.contentTime
        // A displayTime not yet in sessionTypeList is recorded even when its header is hidden. It
        // only adds a visible SessionInfo when isHideSessionCard is false.
        if (currentSessionInfo != null && sessionTypeList.find { it.displayTime == currentSessionInfo.displayTime } == null){
            sessionTypeList.add(currentSessionInfo)
            if (!currentSessionInfo.isHideSessionCard()){
                cardList.add(SessionInfo(currentSessionInfo.displayTime)) //添加时间区间，时间区间如果不隐藏，就不需要 8dp 分割线
                hideStartLine = false
            }
        }
        // An 8dp blank goes before each card, except the one at index 0 or one that just received
        // a visible header. Trace: index 0 gives card only; index 3 in a new visible section gives
        // header then card; index 4 in the same section gives blank then card.
        if (index!= 0 && hideStartLine)
            cardList.add(Blank8dpCard())
        val eventFeedCard = FeedEventCard(eventDataInfo,getPageViewNameString())
        eventFeedCard.itemIndex = index
        // Read before the add, so it equals the card's own position in cardList.
        eventFeedCard.cardPosition = cardList.size
        cardList.add(eventFeedCard)
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(R.string.empty_non_hotspot_items)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v("BaseSmartListFragment","fetchDataWithCusPresenter requestType=$requestType")
        // Both request kinds send the offset pageNo * smallPageSize and the count smallPageSize.
        // For example, pageNo 2 with smallPageSize 20 asks for items from offset 40, 20 at a time.
        // Only LIST_LOAD_MORE goes to requestFeedList.
        if (requestType == HttpRequestType.LIST_LOAD_MORE){ //列表加载更多
            XbLog.v("BaseSmartListFragment","fetchDataWithCusPresenter startGetPostLoadMoreRequest")
            presenter?.requestFeedList(
                requestType,
                pageDataHolder?.hotspotCategory,
                starType, symbol, pageNo * smallPageSize, smallPageSize)
        } else {
            presenter?.startGetDataRequest(
                requestType,
                pageDataHolder?.hotspotCategory,
                starType, symbol, pageNo * smallPageSize, smallPageSize
            )
        }
    }


    // 切换排序后重新请求
    private fun fetchDataWithSortTypeChange() {
        // Used after starType changes, so the whole list is fetched again with the new filter.
        startRequest(HttpRequestType.LIST_OTHER_REFRESH)
    }

    private fun shareEventContent(eventInfo: EventFeedDataInfo) {
        checkActivityValid {
            // Stored before the sheet opens, because a later repost choice from the sheet reads
            // this field in startHotspotToPost.
            onCurrentClickDataInfo = eventInfo
            val sectorPicUrl = eventInfo.mainContent?.getSingleImageThumbUrl()
            val shareUrl = ShareHelper.getEventUrl(eventInfo.eventId)
            val bottomSheet = ShareBottomSheet()
            // The listener keeps only a weak reference to the fragment, so an open sheet does not
            // hold it in memory.
            bottomSheet.setShareActionListener(FragmentShareListener(this))
            // The same event-based share URL goes both to the link share and to the poster info.
            // The event id travels as a string in shareExt.
            bottomSheet.display(
                this.childFragmentManager,
                eventInfo.eventTitle,
                eventInfo.eventDesc,
                shareUrl,
                sectorPicUrl,
                21,
                posterInfo = SharePosterInfo(
                    hotspotPosterShareModel = ShareHotspotPosterModel(eventInfo.assembleSimpleEventData()),
                    shareUrl = shareUrl
                ),
                shareExt = eventInfo.eventId.toString()
            )
        }
    }

    /**
     * Dispatches on itemInnerId. Each event branch acts only when obj[0] casts to
     * EventFeedDataInfo; anything else is ignored.
     */
    override fun onCardItemClick(cardPosition: Int, itemInnerId: Int, vararg obj: Any?) {
        when (itemInnerId) {
            CardItemClickWhich.ACTION_ITEM_CLICK -> {//热点本身点击
                (obj.getOrNull(0) as? EventFeedDataInfo)?.let {eventInfo ->
                    StatisticManager.hotEventsClick(eventInfo, "热点本身",getPageViewNameString())
                    startActivityInKt { hotspotArticleIntent(it, eventInfo.eventId) }
                }
            }
            CardItemClickWhich.ACTION_ARTICLE_SHARE_CLICK -> {
                (obj.getOrNull(0) as? EventFeedDataInfo)?.let {eventInfo ->
                    StatisticManager.hotEventsClick(eventInfo, "分享",getPageViewNameString())
                    shareEventContent(eventInfo)
                }
            }
            CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK -> { //标的详情点击
                (obj.getOrNull(0) as? EventFeedDataInfo)?.let {eventInfo ->
                    StatisticManager.hotEventsClick(eventInfo, "标的",getPageViewNameString())
                    checkActivityValid {
                        val actionManager = ActionManager(it)
                        // Only the first market info is used. When there is none, a null URL is
                        // passed on.
                        val getMarketInfo =  eventInfo.mainContent?.article?.marketInfos?.getOrNull(0)
                        actionManager.processActionLinkOrSchemeUrl(getMarketInfo?.redirectUrl)
                    }
                }
            }
            // This branch expects a SortOption in obj[0]. starType becomes 1 or 0 from
            // isSortChoose, and the refetch that follows rebuilds the list, so the new SortOption
            // reflects the choice.
            333 -> {
               val sortOption = obj.getOrNull(0) as? SortOption
               sortOption?.let {
                   StatisticManager.hotEventsHandpickClick(it.isSortChoose)
                   starType = if (it.isSortChoose) 1 else 0
                   fetchDataWithSortTypeChange()
               }
            }
            //空页面或错误页面点击重新请求
            41,
            CardItemClickWhich.ACTION_EMPTY_CARD_BUTTON_CLICK -> {
                // Both ids lead to the same full re-request.
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
        }
    }

    class FragmentShareListener(mFragment: AbsHotspotFragment) : ShareIconActionListener {
        /**
         * If the fragment has been collected, get() returns null and the click is dropped.
         */
        val weakReference = WeakReference(mFragment)

        override fun onShareIconActionClick(shareCoinId: Int, vararg obj: Any?) {
            weakReference.get()?.onShareIconActionClick(shareCoinId, *obj)
        }
    }

    // 分享面板点击转帖时跳转发布页
   private fun onShareIconActionClick(shareCoinId: Int, vararg obj: Any?) {
       // Only shareCoinId 14 triggers an action here; every other id is ignored.
       when (shareCoinId) {
           14 -> startHotspotToPost()
           else -> {}
       }
    }

    //转帖
    private fun startHotspotToPost(){
        // Stays null until a share has been started from this fragment.
        if (onCurrentClickDataInfo != null) {
            //跳转到post发布页面
            startActivityInKt { eventFeedPostPublishIntent(it, onCurrentClickDataInfo) }
        }
    }

    override fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataResult: HotspotDataHolder?,
        errorStatus: StatusError?
    ) {
       // When the request succeeds but items is null, the error is shown and pageDataHolder keeps
       // its old data. Load-more appends to the holder. Any other request type clears the list,
       // replaces it and marks the holder as rendered.
       if (isSuccess) {
           if (dataResult?.feedDataList?.items == null) {
               BusinessUtils.showError(errorStatus)
           } else if (requestType == HttpRequestType.LIST_LOAD_MORE){
               pageDataHolder?.addEventDataList(dataResult?.feedDataList?.items)
           } else {
               pageDataHolder?.pageDataList?.clear()
               pageDataHolder?.updateEventDataList(dataResult?.feedDataList?.items)
               pageDataHolder?.isRenderedUI = true
           }
       } else {
           BusinessUtils.showError(errorStatus)
       }
        //全部--精选  至少需要一个卡片
       if (pageDataHolder?.pageDataList.isNullOrEmpty())
           processDataList(requestType,isSuccess,listOf(1))
       else {
           processDataList(requestType, isSuccess, pageDataHolder?.pageDataList)
       }
        currentRefreshType = 3 // 刷新类型
    }

    override fun onGetEventFeedDataLoadMoreResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataResult: FeedDataInfoList?,
        errorStatus: StatusError?
    ) {
        // The count is 0 when the result or its items are null. For load-more, a count of 0 is
        // also reported as the second argument.
        val getEventSize = dataResult?.items?.size?:0
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            StatisticManager.fqTimelineLoadHistory(
                getEventSize,
                getEventSize == 0,
                    406,
                getFragmentPageName()
            )
        } else {
            StatisticManager.fqTimelineLoadNew("dropDown", getEventSize, 406, getFragmentPageName())
        }
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            StatisticManager.fqTimelineLoadHistory()
        }
        // The raw items, which may be null, go straight to the base list handling without being
        // stored in pageDataHolder.
        processDataList(requestType, isSuccess, dataResult?.items)
    }

    /**
     * 根据每个tab的刷新类型进行刷新
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v("BaseSmartListFragment","seekToScreenTopAndRefresh refreshType=$refreshType")
        // Scrolls to the top first, then stores the refresh type, and only then starts the
        // refresh.
        super.seekToScreenTop()
        currentRefreshType = refreshType
        startAutoRefresh()
    }

    override fun onLazyLoadData() {
       XbLog.v("BaseSmartListFragment", "onLazyLoadData refreshOrInitRequest")
       // 加载当前列表数据
       refreshOrInitRequest()
    }

    fun matchWithPageModel(holder:HotspotTabPageModel? = null):Boolean{
        // Compares by equality. Calling it with no argument returns true only while pageDataHolder
        // is null.
        return pageDataHolder == holder
    }

    override fun showOtherRefreshLoading() {
        showLoadingView()
    }

    fun refreshOrInitRequest(){
        XbLog.v("BaseSmartListFragment","refreshOrInitRequest cardList.isNotEmpty=${cardList.isNotEmpty()}")
        // Cards already on screen mean the tab has loaded before, so it refreshes; an empty list
        // gets an initial load.
        if (cardList.isNotEmpty()){
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        // Every card class that assembleCardListWithData adds (SortOption, SessionInfo,
        // FeedEventCard, EmptyCard, Blank8dpCard) must be registered here. Binders built with this
        // send their clicks to onCardItemClick.
        multiTypeAdapter.register(SortOption::class.java, HotspotSortCardViewBinder(this))
        multiTypeAdapter.register(SessionInfo::class.java, SessionCardBinder())
        multiTypeAdapter.register(FeedEventCard::class.java, HotspotFeedCardViewBinder(this))
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        //通用间距边距
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank8dpCard::class.java, Blank8dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }
}
