/*
 * Shows a market overview page: a card list in a collapsing app bar above a three-tab pager of
 * MarketValuationFragment children. Data comes from MarketOverviewPresenter callbacks or from
 * MarketPageCache. Each result is stored in dataHolder or marketProfileDataModel and then passed
 * to assembleCardListWithData, which rebuilds the top cards, sets up the pager once, updates the
 * date label and starts exposure reporting. Real-time quotes patch prices inside dataHolder in
 * place, re-sort the rank list and redraw. Lifecycle and visibility callbacks check whether the
 * parent pager is showing this page, start or stop the presenter timer, pass visibility to the
 * selected child tab, and refresh after a delay when the cache reports expiry.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSmartListFragment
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
import com.valvolin.common.ktex.click
import com.valvolin.common.model.BaseStockDailyReportInfo
import com.valvolin.common.model.IpoCalender
import com.valvolin.common.model.MarketPageDataModel
import com.valvolin.common.model.MarketProfileDataModel
import com.valvolin.common.model.PackedRealTime
import com.valvolin.common.model.RealTime
import com.valvolin.common.model.StockDailyReportRankResult
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.behavior.AppBarStateChangeListener
import com.valvolin.common.view.behavior.AppBarStateChangeListenerInterface
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.dialog.ImageScrollDialogFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.MarketStatisticCardViewBinder
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.MarketStockIndexCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendFragment
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils
import app.pagecache.CacheCallback
import app.pagecache.DataTimeoutListener
import app.pagecache.MarketPageCache
import app.quotation.card.binder.IpoCalendarCard
import app.quotation.card.binder.IpoCalendarCardBinder
import app.quotation.card.binder.MarketProfileCard
import app.quotation.card.binder.MarketProfileCardBinder
import app.quotation.card.binder.StockDailyReportMarketCard
import app.quotation.card.binder.StockDailyReportRankCard
import app.market.callback.MarketDataCallback
import app.market.presenter.MarketOverviewPresenter
import app.common.navigation.hsStatisticsIntent
import app.common.navigation.indexRatingIntent
import app.common.navigation.marketCompareIntent
import app.common.navigation.marketHsgtIntent
import app.util.BusinessUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import com.badoo.mobile.util.WeakHandler

class MarketTabFragment :
    ExposureStatisticExtendFragment<MarketDataCallback, MarketOverviewPresenter>(),
    MarketDataCallback, ICardItemClickListener,
    ISeekToScreenTopView, ISeekToScreenTopAndRefresh, AppBarStateChangeListenerInterface {
    val TAG = "MarketTabFragment"

    var recyclerView: RecyclerView? = null
    var multiTypeAdapter: MultiTypeAdapter? = null
    /**
     * Backing list shared with multiTypeAdapter and with the exposure binding; every change to it
     * must be followed by a notify call on the adapter.
     */
    var cardList: MutableList<Any> = mutableListOf<Any>()

    /**
     * Latest market model, from the network or the cache; onGetRealTimeResult edits its stock and
     * rank entries in place instead of replacing it.
     */
    var dataHolder: MarketPageDataModel? = null
    var marketProfileDataModel: MarketProfileDataModel? = null

    var isAlreadyHaveData = false
    /**
     * Index of the selected child tab, used to pick the tab that gets refreshed, shown, hidden or
     * reported.
     */
    var currentTabIndex = 0

    var isViewPagerInit = false
    /**
     * Filled once by initViewPager; tabFragments[i] is titled by tabStringList[i].
     */
    var tabFragments: MutableList<BaseEventFragment> = mutableListOf<BaseEventFragment>()
    var tabStringList: MutableList<String> = mutableListOf<String>()
    /**
     * Runs the delayed refresh that checkDataCacheRefresh schedules.
     */
    val weakHandler = WeakHandler()

    init {
        xbFragmentPageName = "自选-市场页"
        isSetUserVisibleHintNeedCheckFragmentResumed = true

        // Exposure is reported manually after the cards are built; see initParam and
        // assembleCardListWithData.
        enableStatisticPageView = true
    }

    override fun getLayoutId() = R.layout.fragment_market_tab

    override fun initPresenter() = MarketOverviewPresenter(this)

    override fun initParam() {
        super.initParam()

        // 卡片准备好后再手动上报曝光
        isAfterAssembleCardReport = false

        // The adapter is built over cardList itself, so later edits to cardList show up once the
        // adapter is notified.
        multiTypeAdapter = MultiTypeAdapter(cardList)
        registMultiType()
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.rv_cardRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        // Fixed size is allowed because the list holds only three cards and is replaced as a whole
        // on each rebuild.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = multiTypeAdapter
    }

    override fun initListener() {
        setNeedCheckViewGlobalVisible(true)
        // Exposure tracking watches the same cardList instance the adapter renders, so both always
        // see the same positions.
        bindExposureStatisticRecyclerView(recyclerView, cardList)

        // 下拉刷新 回调
        view?.findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.setOnRefreshListener {
            // 基于CusPresenter加载
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        }

        // 让appbarlayout可以拖动
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.let {
            // Deferred with post so the layout params are read after the view has been through
            // layout, when the coordinator has attached the AppBarLayout behavior. If the params
            // are not coordinator params, or the behavior is another type, no drag callback is
            // set.
            it.post {
                val params: ViewGroup.LayoutParams? =
                    view?.findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams
                // 拖动回调
                if (params is CoordinatorLayout.LayoutParams) {
                    val behavior = params.behavior
                    if (behavior is AppBarLayout.Behavior) {
                        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                                // Always allows dragging, so the user can collapse or expand the
                                // app bar by dragging the bar itself and not only by scrolling
                                // content.
                                return true
                            }
                        })
                    }
                }
            }
        }

        view?.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    currentTabIndex =
                        if (tabStringList.size > 0) position % tabStringList.size else position
                }
            })

        // 估值帮助图标点击
        view?.findViewById<AppCompatImageView>(R.id.iv_valuation_q)?.apply {
            click {
                ImageScrollDialogFragment().display(
                    childFragmentManager,
                    type = 3
                )
            }
        }

        // 指数估值文字跳转
        view?.findViewById<AppCompatTextView>(R.id.tv_rating)?.apply {
            click {
                startActivityInKt { indexRatingIntent(it) }
            }
        }

        // 请求失败时重试按钮监听器
        view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.setOnClickListener {
            // Retry picks LIST_INIT when no cards exist yet, so the mask shows loading again;
            // otherwise it uses LIST_REFRESH.
            refreshOrInitRequest()
        }
    }

    override fun statisticPageView() {
        // Page views are counted only while the parent pager is showing this page.
        if (!isViewPagerCurrent()) {
            return
        }

        super.statisticPageView()
    }

    override fun onGetMarketInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        marketInfo: MarketPageDataModel?,
        statusError: StatusError?
    ) {
        // The refresh spinner stops and the mask goes back to content before the result is
        // checked, so neither stays visible after a failure.
        view?.findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.finishRefresh()
        view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()

        if (isSuccess && marketInfo != null) {
            dataHolder = marketInfo
            MarketPageCache.saveMarketPageData(marketInfo)
            MarketPageCache.saveTimeCache()
            // On success the model is cached together with its save time, and
            // checkDataCacheRefresh later uses that time to decide on expiry.
            assembleCardListWithData(requestType)
        } else {
            BusinessUtils.showError(statusError)
            // The full-page error is shown only when no cards exist. After a failed refresh, the
            // cards already on screen stay and only the toast-style error from BusinessUtils
            // appears.
            if (cardList.isEmpty()) {
                val message = statusError?.message
                // A null or blank server message falls back to the generic network string
                // resource.
                if (message.isNullOrBlank()) {
                    view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)
                        ?.showError(cn.udesk.R.string.net_exception)
                } else {
                    view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)
                        ?.showError(statusError?.message)
                }
            }
        }
    }

    override fun onGetMarketProfileInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        marketProfileDataModel: MarketProfileDataModel?,
        statusError: StatusError?
    ) {
        this.marketProfileDataModel = marketProfileDataModel
        // Rebuilds even when the request failed, passing along whatever model arrived. If market
        // info has not arrived yet, assembleTopRecyclerViewCard does nothing because dataHolder is
        // null.
        assembleCardListWithData(requestType)
    }

    override fun onGetRealTimeResult(
        isSuccess: Boolean,
        packedRealTime: PackedRealTime?,
        statusError: StatusError?
    ) {
        // Without a dataHolder there is nothing to patch, and only the adapter is notified.
        dataHolder?.let { dataModel ->
            // 指数列表赋实时值
            dataModel.cnStockList?.forEach { data ->
                val async: RealTime = packedRealTime?.items?.firstOrNull { real ->
                    data.symbol == real.symbol
                } ?: return@forEach

                data.chg = async.chg
                data.chgPercent = async.chgPercent
                data.current = async.current
            }
            // 排行列表赋实时值
            dataModel.rankList?.forEach { data ->
                val async: RealTime = packedRealTime?.items?.firstOrNull { real ->
                    data.symbol == real.symbol
                } ?: return@forEach
                data.chg = async.chg
                data.chgPercent = async.chgPercent
                data.current = async.current
            }
            // 按涨跌幅从高到低重新排序
            dataModel.rankList?.sortedWith(ChgPercentComparator())?.let {
                dataModel.rankList?.clear()
                dataModel.rankList?.addAll(it)
            }
            // 涨幅前6与跌幅前6
            val rankSize = dataModel.rankList?.size ?: 0
            // The up and down lists are rebuilt only with at least six ranked stocks; with fewer,
            // they keep their previous contents.
            if (dataModel.rankList != null && rankSize >= 6) {
                dataModel.upRankList?.clear()
                dataModel.upRankList?.addAll(dataModel.rankList!!.subList(0, 6))
                dataModel.downRankList?.clear()
                // Takes the last six of the descending list and reverses them, so the biggest
                // loser comes first. Example: with 10 items, upRankList gets indexes 0 to 5 and
                // downRankList gets indexes 9, 8, 7, 6, 5, 4.
                dataModel.downRankList?.addAll(
                    dataModel.rankList!!.subList(
                        rankSize - 6,
                        rankSize
                    ).reversed()
                )
            }
        }
        multiTypeAdapter?.notifyDataSetChanged()
    }

    override fun onGetIpoCalenderResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        ipoCalender: IpoCalender?,
        statusError: StatusError?
    ) {
    }

    /**
     * Order matters: the top cards first, then the pager (created only once), then the date label,
     * then the child-tab refresh, visibility sync, notify and exposure report. Callers that pass
     * no type are treated as LIST_INIT.
     */
    fun assembleCardListWithData(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        XbLog.v(TAG, "assembleCardListWithData start")

        assembleTopRecyclerViewCard(requestType)
        initViewPager()
        updateDataUpdateDate()
        // 下拉刷新时同时刷新当前Tab的列表
        if (requestType == HttpRequestType.LIST_REFRESH && tabFragments.isNotEmpty()) {
            tabFragments.forEachIndexed { index, fragment ->
                if (index == currentTabIndex && fragment is BaseSmartListFragment<*, *, *>) {
                    fragment.startRequest(requestType)
                }
            }
        }

        isAlreadyHaveData = true

        // 本页不可见时，当前Tab也设为不可见
        if (isVisibleInPager != true) {
            val tabFragment = tabFragments.getOrNull(currentTabIndex)
            if (tabFragment?.isAdded == true && tabFragment is BaseFragment<*, *>) {
                if (tabFragment.isVisibleInPager != false) {
                    tabFragment.setUserVisibleHint(false)
                }
            }
        }

        // LIST_OTHER_REFRESH rebuilds the cards without calling the post-assembly notify hook.
        if (requestType != HttpRequestType.LIST_OTHER_REFRESH) {
            afterAssembleCardListNotify(false)
        }

        // Reported here by hand because isAfterAssembleCardReport was set to false in initParam.
        startReportStatistic()

        XbLog.v(TAG, "assembleCardListWithData end")
    }

    override fun onScrollStateIDLE() {
        XbLog.v(TAG, "AppBarLayout onScrollStateIDLE startReportStatistic")
        // After the app bar settles, exposure is reported both for the top cards and for the
        // selected child tab's list, when that tab supports it.
        startReportStatistic()
        (tabFragments.getOrNull(currentTabIndex) as? ExposureStatisticExtendSmartFragment<*, *, *>)?.startReportStatistic()
    }

    override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
        XbLog.v(TAG, "AppBarLayout onStateChanged State=$state")
        // A feed exposure is logged with the selected tab's title each time the bar fully
        // collapses; if the index is out of range, null is passed.
        if (state == AppBarStateChangeListener.State.COLLAPSED) {
            StatisticManager.homeFeedExposure(
                tabStringList.getOrNull(
                    currentTabIndex
                )
            )
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Cached data is shown before any lazy network load, so the page can render without
        // waiting for the request.
        loadCacheData()
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume isVisibleInPager=${isVisibleInPager}")
        // The timer and expiry check run only when the parent pager is showing this page;
        // otherwise, resuming the host would start polling for a hidden page.
        if (!isViewPagerCurrent()) {
            return
        }

        checkDataCacheRefresh()
        presenter?.startTimer()
    }

    override fun onPause() {
        super.onPause()
        if (!isViewPagerCurrent()) {
            return
        }
        // Paired with onResume and gated the same way, so the timer is stopped only where it could
        // have been started.
        presenter?.stopTimer()
    }

    override fun onVisible() {
        XbLog.v(TAG, "onVisible")
        super.onVisible()
        // Each time the page becomes visible, the cache age is checked and the selected child tab
        // is marked visible unless it already is.
        checkDataCacheRefresh()
        val currentFragment = tabFragments.getOrNull(currentTabIndex)
        if (currentFragment?.isAdded == true && currentFragment is BaseFragment<*, *>) {
            if (currentFragment.isVisibleInPager != true) {
                currentFragment.setUserVisibleHint(true)
            }
        }

        presenter?.startTimer()
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")

        val currentFragment = tabFragments.getOrNull(currentTabIndex)
        if (currentFragment?.isAdded == true && currentFragment is BaseFragment<*, *>) {
            // The mirror of onVisible: the selected child tab is hidden unless it is already
            // marked hidden, then the timer stops.
            if (currentFragment.isVisibleInPager != false) {
                currentFragment.setUserVisibleHint(false)
            }
        }

        presenter?.stopTimer()
    }

    override fun onLazyLoadData() {
        XbLog.v(TAG, "onLazyLoadData refreshOrInitRequest")
        // The first lazy load picks INIT or REFRESH from whether the cache has already filled
        // cardList.
        refreshOrInitRequest()
    }

    override fun seekToScreenTop() {
        XbLog.v(TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            // Every child tab that supports it scrolls to top, not only the selected one.
            tabFragments.forEachIndexed { _, fragment ->
                if (fragment is ISeekToScreenTopView) {
                    fragment.seekToScreenTop()
                }
            }
        }
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.let {
            // Expands without animation so the top cards show at once before the pull refresh
            // starts.
            it.setExpanded(true, false)
        }
        view?.findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.let {
            it.autoRefresh()
        }
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$requestType")
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEachIndexed { _, fragment ->
                if (fragment is ISeekToScreenTopAndRefresh) {
                    // Forwards to every child tab that supports it, then expands the bar and
                    // reloads this page with the same request type.
                    fragment.seekToScreenTopAndRefresh(requestType, refreshType)
                }
            }
        }
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.let {
            it.setExpanded(true, false)
        }
        startRequest(requestType)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_MARKET_PROFILE_HSGT_CLICK -> {
                //A股统计
                startActivityInKt { hsStatisticsIntent(it) }
            }

            CardItemClickWhich.ACTION_MARKET_PROFILE_BIG_SMALL_CLICK -> {
                //港美股对比
                startActivityInKt { marketCompareIntent(it) }
            }

            CardItemClickWhich.ACTION_MARKET_PROFILE_AMT_CLICK -> {
                //资金流向
                startActivityInKt { marketHsgtIntent(it) }
            }

            CardItemClickWhich.ACtION_QUOTATION_STOCK_INDEX_TYPE_BUTTON_CLICK -> {
                // The first extra argument must be a BaseStockDailyReportInfo; any other value
                // makes the click do nothing. Its link is handed to ActionManager.
                val data = arg.firstOrNull() as? BaseStockDailyReportInfo
                data?.let {
                    // The action runs only through checkActivityValid, which passes it the
                    // activity.
                    checkActivityValid { activity ->
                        ActionManager(activity).processActionLinkOrSchemeUrl(it.link)
                    }
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    //region Tab相关逻辑
    private fun initViewPager() {
        // Runs once per fragment instance, so later rebuilds from refreshes or real-time data keep
        // the same child fragments and tab bar.
        if (isViewPagerInit) {
            return
        }

        isViewPagerInit = true

        tabStringList.clear()
        // The titles come from a string array; tabs beyond its length get a null title through
        // getOrNull.
        tabStringList.addAll(StringUtils.getStringArray(R.array.market_tab_sub_tab))

        tabFragments.clear()

        //估值
        tabFragments.add(
            MarketValuationFragment.create(
                3,
                tabStringList.getOrNull(0)
            )
        )
        //行业估值
        tabFragments.add(
            MarketValuationFragment.create(
                5,
                tabStringList.getOrNull(1)
            )
        )
        //各国指数
        tabFragments.add(
            MarketValuationFragment.create(
                4,
                tabStringList.getOrNull(2)
            )
        )
        // A limit of size minus one (2 for three tabs) keeps every child tab alive, so switching
        // tabs does not recreate them or lose their lists.
        view?.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.offscreenPageLimit =
            tabFragments.size - 1

        view?.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.setAdapter(object : FragmentStatePagerAdapter(childFragmentManager) {
                // Type codes 3, 5 and 4 passed to the tabs are the keys that getValuationList maps
                // to the A-share, industry and other valuation lists.
                override fun getItem(position: Int): BaseEventFragment {
                    return tabFragments[position]
                }

                override fun getCount(): Int {
                    return tabFragments.size
                }

                // Returns null, so this adapter saves no child fragment state.
                override fun saveState(): Parcelable? {
                    return null
                }
            })

        val tabIndicator = view?.findViewById<MagicIndicator>(R.id.tab_bar)!!

        TabIndicatorUtil.initGravityLeftNoScaleTabIndicator(
            context,
            tabStringList.toTypedArray(),
            tabFragments.toTypedArray(),
            tabIndicator,
            view = view?.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager),
            textSize = 16f,

        ) {
            if (it >= 0 && tabStringList.size > it) {
                tabStringList[it]
            }
        }
    }
    //endregion

    private fun updateDataUpdateDate() {
        // A missing or non-positive report timestamp hides the label. Otherwise the timestamp is
        // formatted as month-day and inserted into a string resource.
        if ((dataHolder?.reportTimestamp ?: 0L) > 0L) {
            view?.findViewById<AppCompatTextView>(R.id.tv_valuation_update_date)?.visibility =
                View.VISIBLE
            view?.findViewById<AppCompatTextView>(R.id.tv_valuation_update_date)?.text =
                StringUtils.getString(
                    2131887027,
                    XbFormatUtil.formatDateTime(dataHolder?.reportTimestamp ?: 0L, "MM-dd")
                )
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tv_valuation_update_date)?.visibility =
                View.GONE
        }
    }

    private fun loadCacheData() {
        XbLog.v(TAG, "loadCacheData")
        val startTime = System.currentTimeMillis()
        // When the cached object is a MarketPageDataModel, content is shown and the cards are
        // built as LIST_INIT. A null result or any other type is ignored, and exceptions are only
        // logged.
        MarketPageCache.fetchMarketPageData(object : CacheCallback {
            override fun onResult(data: Any?) {
                if (data != null) {
                    try {
                        XbLog.v(
                            TAG,
                            "loadData cost time is : ==== ${System.currentTimeMillis() - startTime}ms"
                        )
                        val cache = data as? MarketPageDataModel
                        cache?.let { cacheData ->
                            view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
                            dataHolder = cacheData
                            assembleCardListWithData()
                        }
                    } catch (e: Exception) {
                        XbLog.v(TAG, e.toString())
                    }

                }
            }
        })
        // Called right after the cache request is issued, whether or not the cache produced data.
        isLazyLoadData()
    }

    private fun checkDataCacheRefresh() {
        // Skipped until the view is prepared and lazily loaded, and also on a quick pause-resume,
        // so a brief interruption does not trigger a reload.
        if (!isPrepared || !isLazyLoaded || isFragmentPausedResumeQuick) {
            return
        }
        XbLog.v(TAG, "checkDataCacheRefresh isPrepared isLazyLoaded checkDataIsInValidate")
        MarketPageCache.notifyExpiryState(object : DataTimeoutListener {
            override fun onResult(isTimeOut: Boolean) {
                if (isTimeOut) {
                    XbLog.v(TAG, "onResume checkDataIsInValidate isTimeOut, auto refresh")
                    // Waits 500 ms before refreshing once the cache reports timeout.
                    weakHandler.postDelayed({
                        refreshOrInitRequest()
                    }, 500)

                }
            }
        })
    }

    fun refreshOrInitRequest() {
        XbLog.v(TAG, "refreshOrInitRequest cardList.isNotEmpty=${cardList.isNotEmpty()}")
        // Existing cards mean a refresh, which keeps them on screen; an empty list means an
        // initial load with the loading mask.
        if (cardList.isNotEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    private fun startRequest(requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        fetchDataWithCusPresenter(requestType)
    }

    /**
     * 基于CusPresenter加载
     */
    private fun fetchDataWithCusPresenter(requestType: HttpRequestType? = null) {
        if (requestType == HttpRequestType.LIST_INIT) {
            // Only initial loads replace the page with a loading state. The mask is switched to
            // content first, then to loading.
            view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            view?.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        }
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=$requestType")

        // Market info and profile are requested separately. Each result triggers its own rebuild,
        // in whatever order they return.
        presenter?.loadMarketInfo(requestType)
        presenter?.loadMarketProfile(
            requestType
        )
    }

    fun assembleTopRecyclerViewCard(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        // Builds the cards in a fixed order: market card at 0, profile card at 1, rank card at 2.
        // The refresh restore here and getProductList read the cards by these positions.
        dataHolder?.let { data ->
            var indicatorTabIndex = 0
            var currentPosition = 0
            // Only a refresh over an already built list carries the selected indexes of the market
            // card (index 0) and the rank card (index 2) into the rebuilt ones; any other request
            // starts at 0.
            if (requestType == HttpRequestType.LIST_REFRESH && cardList.size >= 2) {
                // 记录当前Tab选项，刷新后恢复
                indicatorTabIndex =
                    (cardList[0] as? StockDailyReportMarketCard)?.typeIndex
                        ?: 0
                // 记录当前位置，刷新后恢复
                currentPosition =
                    (cardList.getOrNull(2) as? StockDailyReportRankCard)?.typeIndex
                        ?: 0
            }

            cardList.clear()
            // Notifies on the empty list before repopulating, so the adapter never sees stale
            // positions during the rebuild.
            multiTypeAdapter?.notifyDataSetChanged()

            cardList.add(
                StockDailyReportMarketCard(
                    data.cnStockList,
                    data.usStockList,
                    data.hkStockList,
                    indicatorTabIndex
                )
            )
            // The profile card takes whatever marketProfileDataModel holds at this time, which may
            // still be null if the profile request has not returned.
            cardList.add(
                MarketProfileCard(marketProfileDataModel)
            )
            cardList.add(
                StockDailyReportRankCard(
                    data.upRankList,
                    data.downRankList,
                    currentPosition
                )
            )

            multiTypeAdapter?.notifyDataSetChanged()
        }
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
    }

    /**
     * Collects quote symbols: the domestic index symbols only while the market card's typeIndex is
     * 0, followed by every rank symbol. Entries with a null symbol are skipped. Example: 3 indexes
     * and 10 ranked stocks give 13 symbols.
     */
    override fun getProductList(): List<String> {
        val productList: MutableList<String> = ArrayList()
        //传个股刷新指数
        if (cardList[0] is StockDailyReportMarketCard && (cardList[0] as StockDailyReportMarketCard).typeIndex == 0) {
            (cardList[0] as StockDailyReportMarketCard).cnStockList.orEmpty()
                .forEach {
                    it.symbol?.let { symbol -> productList.add(symbol) }
                }
        }

        //传成交前6刷新指数
        dataHolder?.rankList.orEmpty().forEach {
            it.symbol?.let {
                productList.add(it)
            }
        }

        return productList
    }

    /**
     * Sorts by chgPercent from high to low by swapping the arguments to compareValues. Because
     * compareValues treats null as lowest, entries with a null change end up last. Example: 3.0,
     * null, -0.5 and 1.2 sort to 3.0, 1.2, -0.5, null.
     */
    private class ChgPercentComparator : Comparator<StockDailyReportRankResult> {
        override fun compare(
            left: StockDailyReportRankResult,
            right: StockDailyReportRankResult
        ): Int {
            return compareValues(right.chgPercent, left.chgPercent)
        }
    }

    /**
     * 物理卡片
     */
    private fun registMultiType() {
        //盘面概括
        multiTypeAdapter?.register(
            StockDailyReportMarketCard::class.java, MarketStockIndexCardViewBinder(
                this
            )
        )


        // Each card class placed in cardList needs a binder registered here; MultiTypeAdapter
        // cannot bind an item whose class has no registered binder.
        multiTypeAdapter?.register(
            MarketProfileCard::class.java, MarketProfileCardBinder(this)
        )

        //股票统计
        multiTypeAdapter?.register(
            StockDailyReportRankCard::class.java, MarketStatisticCardViewBinder(
                this
            )
        )
        //IPO
        multiTypeAdapter?.register(
            IpoCalendarCard::class.java, IpoCalendarCardBinder(this)
        )

        multiTypeAdapter?.register(
            Divider10dpCard::class.java, Divider10dpCardViewBinder()
        )
        multiTypeAdapter?.register(
            DividerLineFullCard::class.java, DividerLineFullCardViewBinder()
        )
        multiTypeAdapter?.register(Blank4dpCard::class.java, Blank4dpCardViewBinder())
        multiTypeAdapter?.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter?.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter?.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter?.register(
            Blank20dpCard::class.java,
            Blank20dpCardViewBinder()
        )
    }

    private fun isViewPagerCurrent(): Boolean {
        // True only when the parent is a QuotationTabFragmentV2 that reports page 2 as current;
        // under any other parent this returns false, so the stats, timer and resume checks above
        // never run.
        return (parentFragment as? QuotationTabFragmentV2)?.isViewPagerCurrent(
            2
        ) == true
    }

    fun getValuationList(marketValuationDataType: Int = 0): List<StockDailyReportValuationResult>? {
        // A known type code with no data returns an empty list, while an unknown code returns
        // null. Example: 5 before any data arrives gives an empty list, and 0 gives null.
        return when (marketValuationDataType) {
            3 -> {
                dataHolder?.astockValuationRespList ?: emptyList()
            }
            4 -> {
                dataHolder?.otherStockValuationRespList ?: emptyList()
            }
            5 -> {
                dataHolder?.aindustryValuationRespList ?: emptyList()
            }
            else -> {
                null
            }
        }
    }

    companion object
}
