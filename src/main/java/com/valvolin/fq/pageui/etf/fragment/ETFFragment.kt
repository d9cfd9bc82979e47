/*
 * Shows the ETF page: a top list of banner and industry-ETF cards, then a pager of four sub-tab
 * fragments with three sort buttons. A load starts in refreshOrInitRequest, startRequest or
 * pull-to-refresh and goes through fetchDataWithCusPresenter to EtfPagePresenter.loadPage. The
 * result comes back in onGetETFPageInfoResult, which stores dataHolder, rebuilds cardList and sets
 * up the pager. The sort state in currentSortBy cycles on each button tap and is pushed to every
 * added tab. Visibility changes forward userVisibleHint to the current tab and schedule a delayed
 * refresh.
 */
package com.valvolin.fq.pageui.etf.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank1pxCard
import com.valvolin.common.base.adapter.binder.Blank1pxCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.BannerModel
import com.valvolin.common.model.ETFDataInfo
import com.valvolin.common.model.ETFPageDataHolder
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.SortOrderType
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.abstracts.AbsTabViewPagerFragment
import com.valvolin.fq.pageui.etf.card.ETFIndustryCardViewBinder
import com.valvolin.fq.pageui.main.card.BannerV2ViewBinder
import com.valvolin.fq.util.TabIndicatorUtil
import app.common.navigation.etfIndustryIntent
import app.common.navigation.searchIntent
import app.etf.card.EtfLabelCard
import app.etf.card.EtfLabelBinder
import app.etf.card.EtfTopItem
import app.etf.page.EtfPagePresenter
import app.ui.grid.BannerData
import app.util.BusinessUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.badoo.mobile.util.WeakHandler
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.android.synthetic.main.fragment_etf_v111.*

class ETFFragment : AbsTabViewPagerFragment(), EtfPagePresenter.EtfPageView,
    ICardItemClickListener, ISeekToScreenTopView,
    ISeekToScreenTopAndRefresh {

    // Used only as the log tag for the XbLog calls here.
    val TAG = "ETFFragment"

    // Created in initPresenter and the only route for page loads. It is detached and nulled in
    // onDestroy, after which the safe call in fetchDataWithCusPresenter skips any load.
    private var etfPresenter: EtfPagePresenter? = null
    private var recyclerView: RecyclerView? = null
    // Backs multiTypeAdapter and the exposure statistics binding. It is refilled in place and
    // never replaced, so both keep seeing the same list. Its emptiness chooses LIST_INIT or
    // LIST_REFRESH and decides whether a failed load shows the error mask.
    private var cardList: MutableList<Any> = ArrayList()
    private var multiTypeAdapter: MultiTypeAdapter? = null
    // Last successful page result; a failed load leaves it unchanged.
    private var dataHolder: ETFPageDataHolder? = null
    // 当前选中的排序值
    private var currentSortBy: Int = 0
    // Runs the delayed refresh posted by checkDataCacheRefresh.
    private val weakHandler = WeakHandler()

    override fun initParam() {
        super.initParam()
        isAfterAssembleCardReport = false
        // The adapter must exist before registerMultiType, which uses safe calls and would
        // register nothing if the adapter were still null.
        multiTypeAdapter = MultiTypeAdapter(cardList)
        registerMultiType()
    }

    override fun initPresenter(): BasePresenter<Any>? {
        etfPresenter = EtfPagePresenter(this)
        // Returning null leaves the base class without a presenter, so every load goes through
        // etfPresenter.
        return null
    }

    override fun initTabFragment() {
        // Both lists are cleared first so repeated calls don't add duplicate tabs. getOrNull
        // passes a null title if the string array has fewer than four entries.
        tabStringList.clear()
        tabStringList.addAll(StringUtils.getStringArray(R.array.etf_sub_tab))
        tabFragments.clear()
        tabFragments.add(
            ETFSpecialFragment.newInstance("goods", tabStringList.getOrNull(0), 0)
        )
        tabFragments.add(
            ETFSpecialFragment.newInstance("qdii", tabStringList.getOrNull(1), 1)
        )
        tabFragments.add(
            ETFSpecialFragment.newInstance("reits", tabStringList.getOrNull(2), 2)
        )
        tabFragments.add(
            ETFSpecialFragment.newInstance("bond", tabStringList.getOrNull(3), 3)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_etf_v111
    }


    override fun initView(view: View) {
        super.initView(view)
        title_bar?.setRightImageRes2(R.drawable.icon_home_search) {
            switchSearchPage()
        }
        title_bar?.setRightImageRes2Margin(24f, 16f)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = multiTypeAdapter
        tv_etf_special_label?.setTextBold()
    }

    private fun switchSearchPage() {
        startActivityInKt {
            searchIntent(it)
        }
    }

    override fun initListener() {
        setNeedCheckViewGlobalVisible(true)
        bindExposureStatisticRecyclerView(recyclerView, cardList)
        // Pull-to-refresh always uses LIST_REFRESH, so the loading mask is not shown.
        srl_refreshLayout?.setOnRefreshListener { refreshLayout ->
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        }

        // Posted so it runs after layout, when the CoordinatorLayout params carry their behavior.
        // The callback lets the app bar always be dragged by touches on the bar itself.
        app_bar?.post {
            val params = app_bar?.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is AppBarLayout.Behavior) {
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return true
                        }
                    })
                }
            }
        }

        view_pager?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The modulo keeps the index inside the tab range: with 4 titles, position 5 gives
                // 1. With no titles the raw position is kept.
                currentTabIndex = if (tabStringList.size > 0) {
                    position % tabStringList.size
                } else {
                    position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        btn_sort_current?.click {
            startDataSort(SORT_TYPE_CURRENT)
        }

        btn_sort_chg_percent?.click {
            startDataSort(SORT_TYPE_CHG_PERCENT)
        }

        btn_sort_premium?.click {
            startDataSort(SORT_TYPE_PREMIUM_RATE)
        }

        // Tapping the error or loading mask retries the load.
        vw_maskView?.setOnClickListener { v: View? ->
            refreshOrInitRequest()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun startDataSort(sortByType: Int = 0) {
        // Tapping the same button goes 0 → 2 → 1 → 0. Tapping a different column starts from its
        // else value: with currentSortBy 4, tapping current-price gives 2.
        this.currentSortBy = when (sortByType) {
            // 每次点击在该条目的两个排序值与默认值(0)之间循环切换
            SORT_TYPE_CURRENT -> {
                when (currentSortBy) {
                    1 -> 0
                    2 -> 1
                    else -> 2
                }
            }
            SORT_TYPE_CHG_PERCENT -> {
                when (currentSortBy) {
                    3 -> 0
                    4 -> 3
                    else -> 4
                }
            }
            SORT_TYPE_PREMIUM_RATE -> {
                when (currentSortBy) {
                    5 -> 0
                    6 -> 5
                    else -> 6
                }
            }
            else -> {
                0
            }
        }
        // Tabs that are not yet added are skipped here and don't receive this sort state.
        updateOrderTypeUi()

        // 需要通知tab排序
        tabFragments.forEach {
            if (it.isAdded && it is ETFSpecialFragment) {
                // Passes the tapped column type (1 to 3) and the new value (0 to 6), where 0 means
                // the default order.
                it.startSortBy(sortByType = sortByType, selectSortBy = currentSortBy)
            }
        }
    }

    override fun initViewPagerOnViewCreatedComplete() {

    }

    override fun bindTabIndicator() {
        tabBar?.let {
            TabIndicatorUtil.initGravityLeftNoScaleTabIndicator(context, tabStringList.toTypedArray(),
                tabFragments.toTypedArray(), it, view = viewPager, textSize = 16f) {
                    // Bounds check so a click callback with an out-of-range index logs nothing.
                    if (it >= 0 && tabStringList.size > it) {
                        var tabTitle = tabStringList[it]
                        StatisticManager.etfPageFundTypeClick(tabTitle)
                    }
            }
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        XbLog.v(TAG, "onViewCreatedComplete isLogin, preload data refreshOrInitRequest")
        // First load. With cardList still empty this becomes LIST_INIT and shows the loading mask.
        refreshOrInitRequest()
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume isVisibleInPager=$isVisibleInPager")
        // Checks for a refresh only when coming back from a pause.
        if (isFragmentPausedResume) {
            checkDataCacheRefresh()
        }
    }

    override fun onVisible() {
        XbLog.v(TAG, "onVisible")
        super.onVisible()
        checkDataCacheRefresh()

        // 通知tab页面可见
        val tabFragment = tabFragments.getOrNull(currentTabIndex)
        // Only the tab at currentTabIndex is told it is visible; the other tabs keep their hint.
        if (tabFragment != null && tabFragment.isAdded && tabFragment is BaseFragment<*, *>) {
            tabFragment.userVisibleHint = true
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")

        // 通知tab页面不可见
        val tabFragment = tabFragments.getOrNull(currentTabIndex)
        if (tabFragment != null && tabFragment.isAdded && tabFragment is BaseFragment<*, *>) {
            tabFragment.userVisibleHint = false
        }
    }

    fun isViewPagerCurrent(tabIndex: Int = -1): Boolean {
        // A negative index skips the check and returns true. The default is -1, so calls without
        // an argument always pass.
        return tabIndex < 0 || currentTabIndex == tabIndex
    }

    override fun statisticPageView() {
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    override fun onCardItemClick(position: Int, actionId: Int, vararg value: Any?) {
        when (actionId) {
            // banner 点击
            CardItemClickWhich.ACTION_MAIN_BANNER -> {
                // Only a BannerModel as the first value opens a link; any other value is ignored.
                value.firstOrNull()?.let {
                    if (it is BannerModel) {
                        checkActivityValid { context ->
                            ActionManager(context).processActionLinkOrSchemeUrl(it.link)
                        }
                    }
                }
            }
            // 行业标签的更多
            CardItemClickWhich.ACTION_ETF_INDUSTRY_MORE_CLICK -> {
                startActivityInKt { context ->
                    etfIndustryIntent(context)
                }
            }
            // 行业 ETF 条目点击
            CardItemClickWhich.ACTION_ETF_CLICK -> {
                value.firstOrNull()?.let {
                    if (it is ETFDataInfo) {
                        StatisticManager.etfPageFundProductClick(
                            it.symbol,
                            it.name,
                            it.type,
                            getPageViewNameString(),
                            "行业"
                        )
                        checkActivityValid { context ->
                            ActionManager(context).processActionLinkOrSchemeUrl(it.link)
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册Recycler Item
     */
    private fun registerMultiType() {
        // Every item put into cardList by assembleTopRecyclerViewCard must be one of these
        // registered classes for the adapter to bind it.
        multiTypeAdapter?.register(BannerData::class.java, BannerV2ViewBinder(this))
        multiTypeAdapter?.register(EtfLabelCard::class.java, EtfLabelBinder(this))
        multiTypeAdapter?.register(EtfTopItem::class.java, ETFIndustryCardViewBinder(this))
        // 卡片间距
        multiTypeAdapter?.register(Blank1pxCard::class.java, Blank1pxCardViewBinder())
        multiTypeAdapter?.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
    }

    override fun onDestroy() {
        super.onDestroy()
        etfPresenter?.detachView()
        etfPresenter = null
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        userDataUpdate.run {
            // Only login and logout scroll the tabs to the top; other update types are ignored.
            // Because the subscription is sticky, the last posted event is also delivered when
            // this fragment registers.
            if (type == UserUpdateType.LOGIN_TYPE || type == UserUpdateType.LOGOUT_TYPE) {
                if (tabFragments.isNotEmpty()) {
                    for (tabFragment in tabFragments) {
                        if (tabFragment is ISeekToScreenTopView) {
                            tabFragment.seekToScreenTop()
                        }
                    }
                }
            }
        }
    }

    /**
     * 使用新的mvp框架时，请求数据
     *
     * @param requestType 请求状态
     */
    private fun startRequest(requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        fetchDataWithCusPresenter(requestType)
    }

    /**
     * 使用新的mvp框架时，请求数据
     *
     * @param requestType 请求状态
     */
    private fun fetchDataWithCusPresenter(requestType:HttpRequestType? = null) {
        // Only LIST_INIT shows the loading mask. showContent first clears any error state the mask
        // is showing.
        if (requestType == HttpRequestType.LIST_INIT) {
            vw_maskView?.showContent()
            vw_maskView?.showLoading()
        }
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=" + requestType)
        etfPresenter?.loadPage(requestType)
    }


    override fun onGetETFPageInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        pageInfo: ETFPageDataHolder?,
        statusError: StatusError?
    ) {
        // Runs for both outcomes, so the refresh spinner and the loading mask always stop.
        srl_refreshLayout?.finishRefresh()
        vw_maskView?.showContent()
        if (isSuccess && pageInfo != null) {
            dataHolder = pageInfo
            // On success the tab layout is shown; on failure it is hidden.
            updateTabAndSortUiDisplay(true)
            // 组装卡片数据
            assembleCardListWithData(requestType)
        } else {
            updateTabAndSortUiDisplay(false)
            BusinessUtils.showError(statusError)
            // When cards already exist, the old list stays on screen and no mask is shown.
            if (cardList.isEmpty()) {
                // 数据为空才展示蒙层

                if (statusError?.message.isNullOrBlank()) {
                    // A blank or missing message falls back to the generic network error string.
                    vw_maskView?.showError(R.string.net_exception)
                } else {
                    vw_maskView?.showError(statusError?.message)
                }
            }
        }
    }

    private fun updateTabAndSortUiDisplay(isDisplay: Boolean) {
        layout_tab?.setVisible(isDisplay)
    }

    private fun updateOrderTypeUi() {
        with(SortOrderType) {
            // Each icon gets the shared value together with its own ascending and descending
            // values.
            setImageViewByOrderType(iv_sort_current, this@ETFFragment.currentSortBy, 1, 2)
            setImageViewByOrderType(iv_sort_chg_percent, this@ETFFragment.currentSortBy, 3, 4)
            setImageViewByOrderType(iv_sort_premium, this@ETFFragment.currentSortBy, 5, 6)
        }
    }

    private fun checkDataCacheRefresh() {
        // Called with no argument, isViewPagerCurrent returns true, so only
        // isFragmentPausedResumeQuick blocks the refresh here. The request runs 500 ms later as
        // LIST_OTHER_REFRESH.
        if (isViewPagerCurrent() && !isFragmentPausedResumeQuick) {
            XbLog.v(TAG, "checkDataCacheRefresh")
            weakHandler.postDelayed({
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }, 500)
        }
    }

    fun refreshOrInitRequest() {
        XbLog.v(TAG, "refreshOrInitRequest cardList.isNotEmpty=" + cardList.isNotEmpty())
        // With existing cards, LIST_REFRESH keeps them on screen and skips the loading mask.
        if (cardList.isNotEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * 使用新排版组装卡片数据
     * @param requestType HttpRequestType
     */
    fun assembleCardListWithData(requestType: HttpRequestType? =  HttpRequestType.LIST_INIT) {
        XbLog.v(TAG, "assembleCardListWithData start")
        // The top cards are built first, then the pager. Only LIST_REFRESH also reloads the
        // current tab; LIST_INIT and LIST_OTHER_REFRESH leave the tabs as they are.
        assembleTopRecyclerViewCard(requestType)
        initViewPager()
        if (requestType == HttpRequestType.LIST_REFRESH) {
            if (tabFragments.isNotEmpty()) {
                tabFragments.forEachIndexed { index, abstractTabFragment ->
                    if (index == currentTabIndex && abstractTabFragment is ISeekToScreenTopAndRefresh) {
                        abstractTabFragment.seekToScreenTopAndRefresh()
                    }
                }
            }
        }
        // Reports statistics only after the cards are assembled.
        startReportStatistic()
        XbLog.v(TAG, "assembleCardListWithData end")
    }

    /***
     * Recycler View 相关组装
     */
    @SuppressLint("NotifyDataSetChanged")
    fun assembleTopRecyclerViewCard(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        // Example: banners plus three industry ETFs give BannerData, EtfLabelCard, EtfTopItem with
        // indexes 0 to 2, and Blank12dpCard, for six cards in total.
        cardList.clear()
        multiTypeAdapter?.notifyDataSetChanged()
        dataHolder?.bannerList?.let {
            if (it.isNotEmpty()) {
                // All banners go into a single card.
                cardList.add(BannerData(it, getPageViewNameString()))
            }
        }
        dataHolder?.industryETFList?.let {
            if (it.isNotEmpty()) {
                cardList.add(EtfLabelCard())
                it.forEachIndexed { index, etfDataInfo ->
                    cardList.add(EtfTopItem(etfDataInfo, index))
                }
                cardList.add(Blank12dpCard())
            }
        }
        // With no data, a single spacer card keeps cardList non-empty. Later loads then use
        // LIST_REFRESH, and a failed load shows no error mask.
        if (cardList.isEmpty()) {
            cardList.add(Blank1pxCard())
        }
        multiTypeAdapter?.notifyDataSetChanged()
    }

    override fun seekToScreenTop() {
        XbLog.v(TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            for (tabFragment in tabFragments) {
                if (tabFragment is ISeekToScreenTopView) {
                    tabFragment.seekToScreenTop()
                }
            }
        }

        // Expands the header without animation so the top cards are visible at once.
        app_bar?.setExpanded(true, false)
    }

    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=$requestType")
        if (tabFragments.isNotEmpty()) {
            for (tabFragment in tabFragments) {
                if (tabFragment is ISeekToScreenTopAndRefresh) {
                    // Every tab gets the call, not only the current one.
                    tabFragment.seekToScreenTopAndRefresh(requestType, refreshType)
                }
            }
        }
        app_bar?.setExpanded(true, false)
        // Reloads this page with the given type. Only LIST_INIT shows the loading mask.
        startRequest(requestType)
    }

    companion object {
        // 最新排序条目   当前价、涨跌幅、最新溢价
        const val SORT_TYPE_CURRENT = 1
        const val SORT_TYPE_CHG_PERCENT = 2
        const val SORT_TYPE_PREMIUM_RATE = 3
    }
}
