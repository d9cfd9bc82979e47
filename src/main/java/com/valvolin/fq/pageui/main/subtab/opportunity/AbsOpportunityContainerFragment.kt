/*
 * Drives an opportunity page made of a header RecyclerView of cards above a pager of four
 * OpportunityFragment tabs, with two sort buttons and a floating icon. A request goes from
 * refreshOrInitRequest or a pull-to-refresh through startRequest and fetchDataWithCusPresenter to
 * the PageDataPresenter, which answers in onGetPageDataResult. A successful answer is stored in
 * dataHolder, rebuilds cardList through assembleCardListWithData, builds the pager once, and then
 * asks VipToolsPresenter for the floating icon. cardList is the same list instance handed to
 * MultiTypeAdapter and to exposure tracking, so initParam must run before initView and the list is
 * only changed in place. Subclasses must supply onGetVipPageWindowResult.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import opportunity.valuation.model.OpportunityExposureInfo
import opportunity.valuation.model.StrategyListHolder
import opportunity.presenter.PageDataPresenter
import app.vip.presenter.VipToolsPresenter
import app.vip.presenter.VipWindowPresenter
import app.vip.view.VipToolsView
import app.util.BusinessUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.appbar.AppBarLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank1pxCard
import com.valvolin.common.base.adapter.binder.Blank1pxCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank4dpCard
import com.valvolin.common.base.adapter.binder.Blank4dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setInvisible
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.InvestmentStrategyItemModel
import com.valvolin.common.model.OpportunityOperationModel
import com.valvolin.common.model.OpportunityPageDataHolder
import com.valvolin.common.model.SortOrderType
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.VipPageConfigInfo
import com.valvolin.common.model.VipPageWindowModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.main.subtab.opportunity.card.OpportunityInvestmentCardViewBinder
import com.valvolin.fq.pageui.main.subtab.opportunity.card.OpportunityOperationCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendFragment
import com.valvolin.fq.util.TabIndicatorUtil
import com.valvolin.fq.view.FloatingIconView
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils
import com.badoo.mobile.util.WeakHandler

/**
 * 发现 - 机会页面
 */
abstract class AbsOpportunityContainerFragment :
    ExposureStatisticExtendFragment<PageDataPresenter.PageDataView, PageDataPresenter>(),
    PageDataPresenter.PageDataView,
    VipToolsView,
    VipWindowPresenter.VipWindowView,
    ICardItemClickListener,
    ISeekToScreenTopView,
    ISeekToScreenTopAndRefresh {
    /**
     * Set in initView and handed to exposure tracking in initListener; it stays null until
     * initView has run.
     */
    var recyclerView: RecyclerView? = null
    val TAG = "OpportunityContainerFragment"
    /**
     * Backing list of multiTypeAdapter and of exposure tracking. It is only cleared and refilled,
     * never reassigned, because a new list would leave the adapter showing the old one.
     */
    var cardList: MutableList<Any> = mutableListOf()
    /**
     * Filled once by initViewPager. A tab's position in the list is its pager position and the
     * index that currentTabIndex refers to.
     */
    var tabFragments: MutableList<BaseEventFragment> = mutableListOf()
    var multiTypeAdapter: MultiTypeAdapter? = null

    /**
     * 页面数据是否已组装过
     */
    var isAlreadyHaveData = false

    /**
     * Lets initViewPager build the tabs only on the first successful result, although
     * assembleCardListWithData runs on every success.
     */
    var isViewPagerInit = false

    /**
     * 当前列表的tab下标
     */
    var currentTabIndex = 0

    /**
     * tab标题列表
     */
    var tabStringList: MutableList<String> = ArrayList()

    /**
     * Created in initPresenter and used only to fetch the floating icon config after page data
     * arrives.
     */
    var vipToolsPresenter: VipToolsPresenter? = null

    /**
     * 当前排序类型
     */
    var currentSortBy = 0

    /**
     * Created in initPresenter, then detached and cleared in onDestroy.
     */
    var vipPageWindowPresenter: VipWindowPresenter? = null

    /**
     * Runs the delayed refresh posted by checkDataCacheRefresh.
     */
    val weakHandler = WeakHandler()

    /**
     * Holds the latest successful page data. A failed request leaves the previous value in place.
     */
    var dataHolder: OpportunityPageDataHolder? = null

    /**
     * Sets the page name and turns on page-view statistics for this container.
     */
    init {
        xbFragmentPageName = "发现-机会"
        this.enableStatisticPageView = true
    }

    /**
     * Refreshes data only when the container page is current in MainTabFragment and the fragment
     * was not paused and resumed quickly. The LIST_OTHER_REFRESH request is posted with a 500 ms
     * delay.
     */
    private fun checkDataCacheRefresh() {
        //仅ViewPage在可视状态下进行处理
        if (isViewPagerCurrent() && !isFragmentPausedResumeQuick) {
            XbLog.v(TAG, "checkDataCacheRefresh")
            weakHandler.postDelayed({
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }, 500L)
        }
    }

    /**
     * 页面列表数据,使用自定义presenter方式
     */
    private fun fetchDataWithCusPresenter(requestType: HttpRequestType? = null) {
        // Only an initial load shows the loading state on the mask. Refresh types leave the
        // current content on screen.
        if (requestType == HttpRequestType.LIST_INIT) {
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        }
        XbLog.v(TAG, "fetchDataWithCusPresenter requestType=$requestType")
        // The result comes back asynchronously through onGetPageDataResult.
        presenter?.startDataRequest(requestType)
    }

    /**
     * The return guard makes repeat calls do nothing, so a change to the tab set needs
     * isViewPagerInit reset.
     */
    private fun initViewPager() {
        if (isViewPagerInit) return
        isViewPagerInit = true
        tabStringList.clear()
        // The string array must have at least four entries, because indexes 0 to 3 are read below.
        // A shorter array throws IndexOutOfBoundsException.
        tabStringList.addAll(StringUtils.getStringArray(R.array.opportunity_container_tab_view))
        tabFragments.clear()
        // The order of these calls fixes the tab order. The third argument of each call equals the
        // tab's pager position.
        tabFragments.add(OpportunityFragment.newInstance(-1, tabStringList[0], 0))
        tabFragments.add(OpportunityFragment.newInstance(3, tabStringList[1], 1))
        tabFragments.add(OpportunityFragment.newInstance(5, tabStringList[2], 2))
        tabFragments.add(OpportunityFragment.newInstance(4, tabStringList[3], 3))

        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.setOffscreenPageLimit(tabFragments.size - 1)
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.adapter =
            object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getItem(tabIndex: Int): BaseEventFragment {
                    return tabFragments[tabIndex]
                }

                override fun getCount(): Int {
                    return tabFragments.size
                }

                // Returning null stops the adapter from saving the states of child fragments.
                override fun saveState(): Parcelable? {
                    return null
                }
            }
        // Links the indicator to the pager only when both views are found. A tab click is reported
        // only for a position inside tabStringList.
        requireView().findViewById<MagicIndicator>(R.id.tab_bar)?.let { tabBar ->
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                ?.let { viewPager ->
                    TabIndicatorUtil.initGravityLeftTabIndicator(
                        context,
                        tabStringList.toTypedArray(),
                        tabFragments.toTypedArray(),
                        tabBar,
                        viewPager,
                        20f,
                    ) { position ->
                        if (position >= 0 && tabStringList.size > position)
                            StatisticManager.indexFilterClick(tabStringList[position])
                    }
                }
        }
    }

    /**
     * Only OpportunityExposureInfo, StrategyListHolder and Blank1pxCard are added to cardList by
     * this class. Adding any other class without registering it would make the adapter fail.
     */
    private fun registerMultiType() {
        //头部广告样式
        multiTypeAdapter?.register(
            OpportunityExposureInfo::class.java,
            OpportunityOperationCardViewBinder(this)
        )
        //策略样式
        multiTypeAdapter?.register(
            StrategyListHolder::class.java,
            OpportunityInvestmentCardViewBinder(this)
        )
        //分割线
        multiTypeAdapter?.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter?.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        //占位块
        multiTypeAdapter?.register(Blank1pxCard::class.java, Blank1pxCardViewBinder())
        multiTypeAdapter?.register(Blank4dpCard::class.java, Blank4dpCardViewBinder())
        multiTypeAdapter?.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter?.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter?.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter?.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    /**
     * Cycles the order code for the tapped button. Change percent goes 1 → 2 → 0 → 1, and
     * valuation goes 3 → 4 → 0 → 3. A tap on one button while the other is active starts that
     * button's cycle: with currentSortBy 4, a change-percent tap gives 1. An unknown sortByType
     * resets the order to 0.
     */
    private fun startDataSort(sortByType: Int = 0) {
        var sortOrderType = 0
        when (sortByType) {
            SOTY_TYPE_CHA_PERSENT -> {
                sortOrderType = if (currentSortBy == 1)
                    2
                else if (currentSortBy == 2)
                    0
                else
                    1
            }

            SOTY_TYPE_VALUATION -> {
                sortOrderType = if (currentSortBy == 3)
                    4
                else if (currentSortBy == 4)
                    0
                else
                    3
            }
        }
        currentSortBy = sortOrderType
        updateOrderTypeUi()
        // Only tabs that are added and are OpportunityFragment get the new order. Each receives
        // both the button type and the resulting order code.
        tabFragments.forEach {
            if (it.isAdded && it is OpportunityFragment) {
                it.startSortBy(sortByType, currentSortBy)
            }
        }
    }

    /**
     * 页面数据返回获取顶部工具栏
     */
    private fun startGetVipPageTools() {
        // Skips the tools request while the container is not the visible page.
        if (!isViewPagerCurrent()) return
        vipToolsPresenter?.requestVipPageConfig()
    }

    private fun startRequest(requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH) {
        fetchDataWithCusPresenter(requestType)
    }

    /**
     * Success shows both sort buttons. A failure with no cards hides them.
     */
    private fun updateFilterBtnDisplay(isDisplay: Boolean) {
        if (isDisplay) {
            requireView().findViewById<LinearLayout>(R.id.btn_sort_chg_percent)
                ?.setVisible()
            requireView().findViewById<LinearLayout>(R.id.btn_sort_valuation)?.setVisible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.btn_sort_chg_percent)
                ?.setInvisible()
            requireView().findViewById<LinearLayout>(R.id.btn_sort_valuation)?.setInvisible()
        }
    }

    /**
     * Each arrow image gets the pair of order codes its button owns, 1 and 2 for change percent
     * and 3 and 4 for valuation, so only the active button shows a direction.
     */
    private fun updateOrderTypeUi() {
        SortOrderType.setImageViewByOrderType(
            requireView().findViewById<AppCompatImageView>(R.id.iv_sort_chg_percent),
            currentSortBy,
            1,
            2
        )
        SortOrderType.setImageViewByOrderType(
            requireView().findViewById<AppCompatImageView>(R.id.iv_sort_valuation),
            currentSortBy,
            3,
            4
        )
    }

    /**
     * Rebuilds the header cards and builds the pager on first use. isAlreadyHaveData is set before
     * startReportStatistic because initParam hands exposure reporting to this page.
     */
    fun assembleCardListWithData(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        XbLog.v(TAG, "assembleCardListWithData start")
        assembleTopRecyclerViewCard(requestType)
        //tab
        initViewPager()
        //刷新时，当前tab的子fragment 滚动至顶并刷新其对应数据
        if (requestType == HttpRequestType.LIST_REFRESH) {
            // Only LIST_REFRESH makes the current tab scroll to top and reload. LIST_INIT and
            // LIST_OTHER_REFRESH leave the tabs alone.
            if (tabFragments.isNotEmpty()) {
                tabFragments.forEachIndexed { index, it ->
                    if (index == currentTabIndex && it is ISeekToScreenTopAndRefresh)
                        it.seekToScreenTopAndRefresh()
                }
            }
        }
        isAlreadyHaveData = true
        startReportStatistic()
        XbLog.v(TAG, "assembleCardListWithData end")
    }

    @SuppressLint("NotifyDataSetChanged")
    fun assembleTopRecyclerViewCard(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        // The list is cleared and the adapter notified before rebuilding, so the adapter never
        // keeps positions beyond the emptied list.
        cardList.clear()
        multiTypeAdapter?.notifyDataSetChanged()
        // The operation card is shown only when both imageUrl and link are non-blank. Its show
        // event is reported only while the container is visible.
        dataHolder?.opportunityOperationModel?.let { model ->
            if (!model.imageUrl.isNullOrBlank() && !model.link.isNullOrBlank()) {
                //处于可见区域时,上报统计数据
                if (isViewPagerCurrent())
                    StatisticManager.adSpaceAtTheTopOfTheIndexOpportunityPageShow(
                        model.id
                    )
                cardList.add(
                    OpportunityExposureInfo(model, getPageViewNameString())
                )
            }
        }
        dataHolder?.investmentStrategyDataModel?.let {
            // The strategy card is added only when there is at least one item.
            if (it.items.isNullOrEmpty().not()) cardList.add(
                StrategyListHolder(
                    it.items,
                    it.moreLink
                )
            )
        }

        // A 1px placeholder means cardList is never empty after assembly. From then on
        // refreshOrInitRequest chooses LIST_REFRESH.
        if (cardList.isEmpty())
            cardList.add(Blank1pxCard())

        multiTypeAdapter?.notifyDataSetChanged()

    }

    /**
     * 播放器显示时调整浮动按钮距离底部的距离
     */
    fun changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay: Boolean = false) {
        // Returns quietly when the floating view is not in the layout.
        requireView().findViewById<FloatingIconView>(R.id.float_operation_view)
            ?.changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay)
    }

    /**
     * container当前的ViewPage是否可视
     */
    fun isViewPagerCurrent(tabIndex: Int = -1): Boolean {
        // True only when the parent is a MainTabFragment with page 0 current. A non-negative
        // tabIndex also requires that tab to be current: with currentTabIndex 2, the call with 2
        // can be true, while 1 is always false.
        val parent = this.parentFragment
        return (parent is MainTabFragment && parent.isViewPagerCurrent(0))
                && (tabIndex < 0 || (currentTabIndex == tabIndex))
    }

    fun switchTab(tabIndex: Int = -1) {
        // Negative or already current indexes are ignored. currentTabIndex itself is updated later
        // by onPageSelected.
        if (tabIndex >= 0 && tabIndex != currentTabIndex) requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.setCurrentItem(tabIndex)
    }

    /*
     * 外部调用创建或刷新数据
     */
    fun refreshOrInitRequest() {
        // cardList is filled only by a successful assembly. Until then, each call (retry included)
        // uses LIST_INIT and shows the loading mask.
        XbLog.v(TAG, "refreshOrInitRequest cardList.isNotEmpty=${cardList.isNotEmpty()}")
        if (cardList.isNotEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    fun onScrollEvent(event: MotionEvent?) {
        requireView().findViewById<FloatingIconView>(R.id.float_operation_view)
            ?.onScrollEvent(event)
    }

    override fun initListener() {
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so initListener must not run again before that.
        EventBus.getDefault().register(this)
        setNeedCheckViewGlobalVisible(true)
        bindExposureStatisticRecyclerView(recyclerView, cardList)
        requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.setOnRefreshListener {
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        }
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.let {
            // Posted so the CoordinatorLayout behavior is read after the AppBarLayout has been
            // laid out.
            it.post {
                val params = it.layoutParams
                if (params is CoordinatorLayout.LayoutParams) {
                    val behavior = params.behavior
                    if (behavior is AppBarLayout.Behavior) {
                        //AppBarLayout 始终允许拖动
                        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                                return true
                            }
                        })
                    }
                }
            }
        }
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The modulo keeps the index inside the title count. Before the titles load,
                    // the raw position is used.
                    currentTabIndex = if (tabStringList.size > 0) {
                        position % tabStringList.size
                    } else {
                        position
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

        requireView().findViewById<LinearLayout>(R.id.btn_sort_chg_percent)?.apply {
            click {
                startDataSort(SOTY_TYPE_CHA_PERSENT)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.btn_sort_valuation)?.apply {
            click {
                startDataSort(SOTY_TYPE_VALUATION)
            }
        }
        // The filter button gets a click handler that does nothing.
        requireView().findViewById<LinearLayout>(R.id.btn_filter)?.apply {
            click {
            }
        }
        // Tapping the error mask retries, and the tap is passed to the analytics SDK's click
        // tracking.
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)
            ?.setOnClickListener { view ->
                refreshOrInitRequest()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
    }

    /**
     * Exposure reporting after card assembly is switched off here and triggered by
     * assembleCardListWithData instead. The adapter is built on cardList before initView attaches
     * it.
     */
    override fun initParam() {
        super.initParam()
        // 上报曝光统计数据逻辑由本页面控制
        isAfterAssembleCardReport = false
        multiTypeAdapter = MultiTypeAdapter(cardList)
        registerMultiType()
    }

    override fun initView(view: View) {
        // Fits the status bar spacer view to the status bar height.
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status_bar))
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = multiTypeAdapter
        requireView().findViewById<FloatingIconView>(R.id.float_operation_view)
            ?.xbPageName = this.getPageViewNameString()
        requireView().findViewById<FloatingIconView>(R.id.float_operation_view)
            ?.checkFloatPublishViewMarginBottom()
    }

    /**
     * Both branches read the model from the first vararg. If it is missing or of another type,
     * nothing is reported and no link is opened.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_OPERATION_IMAGE_CARD_CLICK -> {
                val model = arg.firstOrNull() as? OpportunityOperationModel
                model?.let {
                    StatisticManager.adSpaceAtTheTopOfTheIndexOpportunityPageClick(it.id)
                    // The link is opened only through checkActivityValid, after the click
                    // statistic is sent.
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(model.link)
                    }
                }
            }

            CardItemClickWhich.ACTION_VIP_INVESTMENT_CLICK -> {
                val model = arg.firstOrNull() as? InvestmentStrategyItemModel
                model?.let {
                    StatisticManager.fundVipNewLabCardClick(it)
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(model.link)
                    }
                }
            }
        }

    }

    /**
     * Detaches the window presenter and drops the reference. The other two presenters are not
     * released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        vipPageWindowPresenter?.detachView()
        vipPageWindowPresenter = null
    }

    /**
     * Sticky, so the latest EventUserUpdate posted before registration is also delivered when
     * initListener registers.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        // Login or logout only scrolls each tab to top. It starts no request here, despite the log
        // text.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            if (tabFragments.isNotEmpty()) {
                tabFragments.forEach {
                    if (it is ISeekToScreenTopView) {
                        it.seekToScreenTop()
                    }
                }
            }
        }
    }

    /**
     * The refresh spinner is always stopped and the mask switched to content first, so a failure
     * never leaves a spinner running.
     */
    override fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        pageData: OpportunityPageDataHolder?,
        statusError: StatusError?,
    ) {
        requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.finishRefresh()
        requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
        // A success with a null pageData is handled as a failure.
        if (isSuccess && pageData != null) {
            dataHolder = pageData
            updateFilterBtnDisplay(true)
            assembleCardListWithData(requestType)
            startGetVipPageTools()//获取顶部工具栏
        } else {
            // With cards already shown, a failure only reports the error and keeps the old
            // content. The full-page error mask appears only when nothing has been shown yet.
            if (cardList.isEmpty()) updateFilterBtnDisplay(false)
            BusinessUtils.showError(statusError)
            if (cardList.isEmpty()) {
                val tip = statusError?.message
                requireView().findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.apply {
                    // A missing or blank server message falls back to the net_exception string.
                    if (tip == null || tip.isBlank())
                        showError(cn.udesk.R.string.net_exception)
                    else {
                        showError(statusError?.message)
                    }
                }
            }
        }
    }


    override fun onGetVipToolsInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        vipPageConfigInfo: VipPageConfigInfo?,
        statusError: StatusError?,
    ) {
        // Only the floating icon is updated, and failures are ignored.
        if (isSuccess) {
            requireView().findViewById<FloatingIconView>(R.id.float_operation_view)
                ?.updateIcon(vipPageConfigInfo?.floatingIcon)
        }
    }

    /**
     * Left to subclasses, which decide how to handle the window result.
     */
    abstract override fun onGetVipPageWindowResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        vipPageWindowModel: VipPageWindowModel?,
        statusError: StatusError?,
    )

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")

        // Clears the visible hint of only the current child, and only when that child is added and
        // is a BaseFragment.
        val page = tabFragments.getOrNull(currentTabIndex)
        if (page != null && page.isAdded) {
            if (page is BaseFragment<*, *>) page.userVisibleHint = false
        }
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume isVisibleInPager=$isVisibleInPager")
        // The refresh runs only when resuming after a pause, not on the first resume.
        if (isFragmentPausedResume) checkDataCacheRefresh()
    }

    override fun onViewCreatedComplete() {
        // Loads the first data as soon as the view is ready, whether or not the page is visible.
        super.onViewCreatedComplete()
        XbLog.v(
            TAG,
            "onViewCreatedComplete isLogin, preload data refreshOrInitRequest"
        )
        refreshOrInitRequest()
    }

    override fun onVisible() {
        XbLog.v(TAG, "onVisible")
        super.onVisible()
        // Sets the visible hint of the current child, mirroring onInVisible.
        checkDataCacheRefresh()
        val page = tabFragments.getOrNull(currentTabIndex)
        if (page != null && page.isAdded) {
            if (page is BaseFragment<*, *>) page.userVisibleHint = true
        }
    }

    /**
     * 当前页 滚动定位至顶部
     */
    override fun seekToScreenTop() {
        // Scrolls every tab, not only the current one, then expands the app bar without animation.
        XbLog.v(TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach {
                if (it is ISeekToScreenTopView) {
                    it.seekToScreenTop()
                }
            }
        }
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
    }

    /**
     * 当前页 滚动定位至顶部并刷新
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(
            TAG,
            "seekToScreenTopAndRefresh refreshType=$requestType"
        )
        // Every tab that supports it refreshes, the header bar is expanded, and the container's
        // own data is then requested with the same request type.
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach {
                if (it is ISeekToScreenTopAndRefresh) {
                    it.seekToScreenTopAndRefresh(requestType, refreshType)
                }
            }
        }
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
        startRequest(requestType)
    }

    override fun statisticPageView() {
        // Page views are counted only while the container is the current page in MainTabFragment.
        if (isViewPagerCurrent()) super.statisticPageView()
    }

    override fun initPresenter(): PageDataPresenter {
        // The two VIP presenters are created here as a side effect, so they exist only after the
        // base class calls initPresenter.
        vipToolsPresenter = VipToolsPresenter(this)
        vipPageWindowPresenter = VipWindowPresenter(this)
        return PageDataPresenter(this)
    }

    override fun getLayoutId() = R.layout.fragment_abs_opportunity_container

    /**
     * These are sortByType values passed to startDataSort, not the order codes kept in
     * currentSortBy.
     */
    companion object {
        const val SOTY_TYPE_CHA_PERSENT = 1
        const val SOTY_TYPE_VALUATION = 2
    }
}
