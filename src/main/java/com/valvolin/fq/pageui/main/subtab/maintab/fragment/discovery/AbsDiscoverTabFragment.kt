/*
 * Builds the discovery tab's scrolling feed. When the view is created it shows a cached page
 * snapshot, then asks the presenter for fresh data and turns the results into a card list drawn by
 * a multi-type adapter. A full page result replaces the stored holder, and the header cards (hot
 * topics, teacher ranking, banner) are built ahead of the feed cards; load-more results only add
 * feed cards. Scrolling near the end preloads more data, limited to one request at a time by an
 * atomic flag that the load-more result clears. currentRefreshType decides whether a refresh shows
 * the "updated" toast and which statistic is reported.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment.discovery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.DiscoveryDataHolder
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.PostRefreshToast
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.card.BannerV2ViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.BannerAndTopicViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotTopicCardViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.HotTopicLabelViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.RecommendHostViewBinder
import com.valvolin.fq.pageui.main.subtab.maintab.card.TeacherLabelViewBinder
import com.valvolin.fq.pageui.main.subtab.teacher.card.TeacherCardViewBinder
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.common.utils.ResourceUtils
import app.pagecache.CacheCallback
import app.pagecache.DiscoveryStatisticsReporter
import app.ui.grid.BannerData
import app.topic.card.EmptyTopicItem
import app.topic.card.LabelCardBinder
import app.topic.card.RecommendHostCard
import app.topic.card.EmptyCardData
import app.topic.card.UpdateTimeInfo
import app.topic.card.TopicHotCard
import app.topic.card.TopicHeader
import app.discovery.mainpage.callback.MainPageCallback
import app.discovery.mainpage.presenter.MainPagePresenter
import app.teacher.item.TeacherItem
import app.util.BusinessUtils
import app.util.FeedCardHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as its own presenter callback, card click listener and scroll-to-top-and-refresh target, so
 * subclasses get the whole load, assemble and report cycle.
 */
abstract class AbsDiscoverTabFragment :
    AbsPostFeedVideoFragment<Any, MainPageCallback, MainPagePresenter>(),
    MainPageCallback, ICardItemClickListener, ISeekToScreenTopAndRefresh {
    /**
     * Also copied into BASE_LOG_TAG by the init block.
     */
    val TAG = "DiscoverTabFragment"

    /**
     * Creates the card click presenter as a side effect, tagged with this page type and view name,
     * before returning the page presenter bound to this callback.
     */
    override fun initPresenter(): MainPagePresenter {
        mPostCardClickPresenter = FeedCardClickPresenter(this, XB_PAGE_TYPE, getPageViewNameString())
        return MainPagePresenter(this)
    }

    /**
     * Latest successful page snapshot, from the cache or the network; the header cards read from
     * it. A failed page request leaves it unchanged, so the previous feed items are processed
     * again.
     */
    private var pageDataHolder: DiscoveryDataHolder? = null

    /**
     * Page type shared by the click presenter, the feed card builder and every statistic call.
     */
    private val XB_PAGE_TYPE = 402

    init {
        BASE_LOG_TAG = TAG
    }

    /**
     * 刷新类型
     */
    private var currentRefreshType = 4

    //是否正在自动预加载更多数据
    private var isAutoPreloadMore = AtomicBoolean(false)
    /**
     * Becomes false after a successful load-more that returns no items, which stops
     * scroll-triggered preloading.
     */
    private var isHasMore = true

    /**
     *
     * init参数配置
     */
    override fun initParam() {
        super.initParam()
        enableLoadMoreNotifyDataSetChanged(false)
        setToggleOnListRemoval(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        clearRootViewBackground()
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Runs after view creation, so the adapter and mViewController already exist when the
        // cached cards are shown.
        loadCacheData()
    }

    private fun loadCacheData() {
        XbLog.v(TAG, "loadCacheData")
        val startTime = System.currentTimeMillis()
        // Only a non-null DiscoveryDataHolder is used; any other result is ignored, and exceptions
        // while building cards are logged and swallowed.
        DiscoveryStatisticsReporter.readCache(object : CacheCallback {
            override fun onResult(result: Any?) {
                if (result != null) {
                    try {
                        XbLog.v(
                            TAG, "loadData cost time is : ==== " + (System.currentTimeMillis() - startTime) + "ms"
                        )
                        val discoveryDataHolder = if (result is DiscoveryDataHolder) result else null
                        if (discoveryDataHolder != null) {
                            pageDataHolder = discoveryDataHolder
                            // Feeds the holder's feed items to the card builder; when the holder
                            // has no feed list, a one-element list holding the holder itself is
                            // passed instead.
                            assembleCardListWithData(
                                pageDataHolder?.feedDataList?.items ?: listOf(discoveryDataHolder), false
                            )
                            // A full rebuild, because header and feed cards were all added at
                            // once; the mask is hidden so the cached content is visible before the
                            // network responds.
                            multiTypeAdapter.notifyDataSetChanged()
                            mViewController?.showViewStatus(PullRefreshLayoutErrorMaskViewController.ListViewState.STATE_HIDE_MASK)
                        }
                    } catch (e: Exception) {
                        XbLog.v(TAG, e.toString())
                    }
                }
            }
        })
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // Header cards are added only when this is not a load-more, in the order divider, topics,
        // teacher ranking, banner; the feed cards follow them.
        if (!isLoadMore) { // topicRanks
            cardList.add(Divider8dpCard())
            val topicsList = pageDataHolder?.mainTabData?.recommendTopicPlusXList

            if (!topicsList.isNullOrEmpty()) {
                cardList.add(EmptyTopicItem())
                // Flags the first three topics as hot: indexes 0, 1 and 2 get true, and index 3
                // onward gets false.
                topicsList.forEachIndexed { index, topicModel ->
                    cardList.add(
                        TopicHotCard(
                            topicModel, index < 3 // 前3个热门话题
                        )
                    )
                }
                cardList.add(Blank12dpCard())
                cardList.add(Divider8dpCard())
            }

            // The title shows today's date as yyyy-MM-dd, taken from the device clock rather than
            // from the data. Each teacher card gets its position in the list.
            pageDataHolder?.teacherRank?.let { teacherRank ->
                if (!teacherRank.items.isNullOrEmpty()) {
                    // 添加标题信息
                    cardList.add(
                        UpdateTimeInfo(
                            ResourceUtils.getString(
                                R.string.update_time_format, XbFormatUtil.formatDateTime(
                                    System.currentTimeMillis(), "yyyy-MM-dd"
                                )
                            )
                        )
                    )
                    // 添加老师卡片
                    teacherRank.items?.forEachIndexed { index, item ->
                        cardList.add(TeacherItem(item, index, 0))
                    }
                    // 添加分隔线
                    cardList.add(Divider8dpCard())
                }
            }

            // The banner and its divider are added only when the list has entries.
            pageDataHolder?.mainTabData?.bannerList?.let { list ->
                if (list.isNotEmpty()) {
                    cardList.add(BannerData(list, getPageViewNameString()))
                    cardList.add(Divider8dpCard())
                }
            }
        }

        // Feed cards are always added after any header cards, using the same page type and view
        // name as the clicks and statistics.
        FeedCardHelper.buildCardList(
            list, cardList, XB_PAGE_TYPE, getPageViewNameString(), isLoadMore, false
        )
    }

    /**
     * Switches the home tab icon to its refresh form once the first visible item is past position
     * 6, and back at 6 or below. For example, position 10 with isRefresh false calls
     * switchHomeTabIcon(true). Nothing happens if the activity is invalid, is not an
     * XbMainActivity, or has no value.
     */
    fun checkTabIcon(firstVisibleItemPosition: Int) {
        if (!checkActivityValid()) {
            return
        }
        (activity as? XbMainActivity)?.isTabIconRefreshType?.let { isRefresh ->
            if (firstVisibleItemPosition > 6) {
                if (!isRefresh) {
                    (activity as? AbsMainActivity)?.switchHomeTabIcon(true)
                }
            } else {
                if (isRefresh) {
                    (activity as? AbsMainActivity)?.switchHomeTabIcon(false)
                }
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=$requestType")
        // The offset is pageNo * smallPageSize; for example, page 2 with size 10 asks from item
        // 20. Load-more calls made while a request is in flight are dropped without a request.
        if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            if (isAutoPreloadMore.compareAndSet(false, true)) {
                XbLog.v(TAG, "fetchDataWithCusPresenter startGetPostLoadMoreRequest")
                presenter?.loadMore(pageNo * smallPageSize, smallPageSize)
            }
        } else {
            presenter?.startGetDataRequest(requestType, pageNo * smallPageSize, smallPageSize)
        }
    }

    override fun onLazyLoadData() {
        XbLog.v(TAG, "onLazyLoadData refreshOrInitRequest")
        refreshOrInitRequest()
    }

    fun refreshOrInitRequest() {
        XbLog.v(TAG, "refreshOrInitRequest cardList.isNotEmpty=" + cardList.isNotEmpty())
        // Cards already present, for example from the cache, make this a refresh instead of an
        // initial load.
        if (cardList.isNotEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun initListener() {
        super.initListener()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Preloads when fewer than 7 cards remain below the last visible one; for example,
                // 30 cards with the last visible at 24 leaves 6, which triggers a fetch. It fires
                // on every scroll callback and relies on the atomic flag to avoid duplicate
                // requests.
                if (isHasMore) {
                    val lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition()
                    val totalItemCount = cardList.size
                    if (totalItemCount > 0 && totalItemCount - lastVisibleItem < 7) {
                        XbLog.v(TAG, "SCROLL_STATE_IDLE preload more data")
                        fetchDataWithCusPresenter(HttpRequestType.LIST_LOAD_MORE)
                    }
                }
            }
        })
    }

    override fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        dataHolder: DiscoveryDataHolder?,
        statusError: StatusError?,
    ) {

        // A success replaces the holder even when dataHolder is null. A failure shows an error
        // only when cards are already on screen.
        if (isSucc) {
            pageDataHolder = dataHolder
        } else {
            if (cardList.isNotEmpty()) {
                BusinessUtils.showError(statusError)
            }
        }

        var isShowRefreshToast = false
        // The toast and the statistics run only when the new page contains feed items.
        if (isSucc) {
            dataHolder?.feedDataList?.items?.let { itemList ->
                isShowRefreshToast = itemList.isNotEmpty()
            }
            if (isShowRefreshToast) {
                checkRefreshPostCountToast(requestType, dataHolder?.feedDataList?.items)
            }
        }
        // After a failure the old holder's items are passed along with isSucc false.
        processDataList(requestType, isSucc, pageDataHolder?.feedDataList?.items)
        // The reset comes after the toast check, so a value set by seekToScreenTopAndRefresh
        // applies to exactly one page result. Later refreshes count as type 3.
        currentRefreshType = 3
    }


    override fun onGetFeedDataLoadMoreResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        feedDataInfoList: FeedDataInfoList?,
        statusError: StatusError?,
    ) {
        // An empty successful page ends scroll preloading.
        if (isSucc) {
            if (feedDataInfoList?.items.isNullOrEmpty()) {
                isHasMore = false
            }
        }
        if (isSucc) {
            feedDataInfoList?.let {
                checkRefreshPostCountToast(requestType, it.items)
            }
        }
        processDataList(requestType, isSucc, feedDataInfoList?.items)
        // Cleared after processing, so the next scroll can start another load-more.
        isAutoPreloadMore.set(false)
    }

    private fun checkRefreshPostCountToast(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT, newPostListData: List<FeedDataInfo>? = null,
    ) {
        XbLog.v(
            TAG, "checkRefreshPostCountToast isVisibleInPager=$isVisibleInPager currentRefreshType=$currentRefreshType"
        )
        // For a refresh, the toast is skipped for types 4 and 1 and needs the fragment to be
        // visible and not paused. Types 2 and 3 report "loadButtonClick" and "dropDown" with the
        // number of new items. A load-more reports its size and whether it was empty.
        if (requestType == HttpRequestType.LIST_REFRESH || requestType == HttpRequestType.LIST_OTHER_REFRESH) {
            // no toast for refresh types 4 and 1
            if (currentRefreshType != 4 && currentRefreshType != 1) {
                if (isVisibleInPager == true && !isFragmentPaused) {
                    PostRefreshToast().ToastShort(
                        XbBaseApplication.INSTANCE, XbBaseApplication.INSTANCE.getString(R.string.have_updated_toast)
                    )
                }
            }
            if (currentRefreshType == 2 || currentRefreshType == 3) {
                StatisticManager.fqTimelineLoadNew(
                    if (currentRefreshType == 2) "loadButtonClick" else "dropDown",
                    newPostListData?.size ?: 0,
                    XB_PAGE_TYPE,
                    getFragmentPageName()
                )
            }
        } else if (requestType == HttpRequestType.LIST_LOAD_MORE) {
            val size = newPostListData?.size ?: 0
            StatisticManager.fqTimelineLoadHistory(size, size == 0, XB_PAGE_TYPE, getFragmentPageName())
        }
    }

    /**
     * Every card class added to cardList needs a binder here; for example, UpdateTimeInfo is drawn
     * by TeacherLabelViewBinder. The feed card binders come from FeedCardHelper.
     */
    override fun registMultiType() {
        super.registMultiType()

        multiTypeAdapter.register(EmptyTopicItem::class.java, HotTopicLabelViewBinder(this))
        multiTypeAdapter.register(TopicHotCard::class.java, HotTopicCardViewBinder(this))
        multiTypeAdapter.register(BannerData::class.java, BannerV2ViewBinder(this))
        multiTypeAdapter.register(TopicHeader::class.java, BannerAndTopicViewBinder(this))
        multiTypeAdapter.register(EmptyCardData::class.java, LabelCardBinder())
        multiTypeAdapter.register(RecommendHostCard::class.java, RecommendHostViewBinder(this))
        multiTypeAdapter.register(UpdateTimeInfo::class.java, TeacherLabelViewBinder(this))
        multiTypeAdapter.register(TeacherItem::class.java, TeacherCardViewBinder(this))
        //写feed流相关的类型注册
        FeedCardHelper.registerAllBinders(multiTypeAdapter, this, this, this)
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }


    /**
     * Scrolls to the top first, then stores the refresh type before startAutoRefresh, so the toast
     * and statistic check for the resulting page result sees this type.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$refreshType")
        seekToScreenTop()
        currentRefreshType = refreshType
        startAutoRefresh()
    }
}
