/*
 * Builds the VIP center page, which has a header list of cards built from VipPageDataHolder,
 * placed above a two-tab pager of child fragments inside a collapsing AppBarLayout. VipPresenter
 * fetches the page data, and onGetVipPageDataResult stores it in dataHolder.
 * assembleCardListWithData then rebuilds cardList, creates the pager once and refreshes the
 * selected tab. It then starts the feed and popup-window requests through
 * afterAssembleCardListNotify. The AppBarLayout offset drives the title bar alpha and the status
 * bar text color, and this fragment's visibility changes are passed on to the selected tab.
 * cardList is shared by the adapter and exposure statistics, and whether it is empty decides
 * between init and refresh requests.
 */
package com.valvolin.fq.pageui.vip.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.model.InvestmentStrategyItemModel
import com.valvolin.common.model.VipPageDataHolder
import com.valvolin.common.model.VipPageWindowModel
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.model.FeedDataInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.XbOperationActivityModel
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.dialog.XbOperationActivityDialogFragment
import com.valvolin.fq.pageui.vip.card.VipToolsThreeFunctionCardViewBinder
import com.valvolin.fq.pageui.vip.card.VipToolsTwoFunctionCardViewBinder
import com.valvolin.fq.pageui.vip.card.VipUserCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendFragment
import com.valvolin.fq.util.TabIndicatorUtil
import com.valvolin.fq.view.FloatingIconView

import com.valvolin.fq.pageui.vip.card.c1.DoubleFunctionRow
import com.valvolin.fq.pageui.vip.card.c1.GridFunctionData
import com.valvolin.fq.pageui.vip.card.c1.InvestmentCardAdapter
import com.valvolin.fq.pageui.vip.card.c1.InvestmentStrategyData
import com.valvolin.fq.pageui.vip.card.c1.MeterCardData
import com.valvolin.fq.pageui.vip.card.c1.ThreeFunctionRow
import com.valvolin.fq.pageui.vip.card.c1.ToolsGridCardAdapter
import app.vip.view.VipPageDataView
import app.vip.presenter.VipFeedListPresenter
import app.vip.presenter.VipFeedListPresenter.VipFeedListView
import app.vip.presenter.VipPresenter
import app.vip.presenter.VipWindowPresenter
import app.vip.presenter.VipWindowPresenter.VipWindowView
import app.common.navigation.ServerSettingManager
import app.common.navigation.loginIntent
import app.common.navigation.openActionLinkWithValue
import app.util.BusinessUtils

import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter

import net.lucode.hackware.magicindicator.MagicIndicator

import kotlin.math.abs
import com.badoo.mobile.util.WeakHandler

/**
 * 会员信息容器
 */
class VipContainerFragment : ExposureStatisticExtendFragment<VipPageDataView, VipPresenter>(),
    VipPageDataView, VipFeedListView, ICardItemClickListener, ISeekToScreenTopView,
    ISeekToScreenTopAndRefresh, VipWindowView,
    AppBarLayout.OnOffsetChangedListener {

    /**
     * Log tag used by every XbLog call in this class.
     */
    val TAG = "VipContainerFragment"

    /**
     * Created in initPresenter and detached and nulled in onDestroy, so calls through it after
     * destroy do nothing.
     */
    private var vipPageWindowPresenter: VipWindowPresenter? = null

    //首页顶部轮播融合卡片集合
    private var cardList: MutableList<Any> = mutableListOf()
    //adapter
    private var multiTypeAdapter: MultiTypeAdapter? = null
    /**
     * Set in initView and passed to bindExposureStatisticRecyclerView in initListener, so it must
     * be assigned before listeners are bound.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Used only to load the first feed page after the cards are built; its result only records a
     * timestamp.
     */
    private var vipFeedPresenter: VipFeedListPresenter? = null

    //是否显示过数据
    private var isAlreadyHaveData = false

    //AppBarLayout总滑动距离
    private var appBarLayoutTotalScrollRange = 0
    /**
     * Absolute AppBarLayout offset in pixels from the last onOffsetChanged call; 0 means fully
     * expanded.
     */
    private var absOffset = 0
    /**
     * 130dp converted to pixels in initView; it is the scroll distance over which the title bar
     * goes from transparent to opaque.
     */
    private var topCardHeight = 0
    /**
     * Starts at -1 so the first alpha passed to setTitleBarAlphaStatus, even 0, never matches and
     * is always applied.
     */
    private var preAlpha = -1.0f

    //当前选中的ViewPager Index按0开始，用来刷新当前visiblePager 数据
    private var currentTabIndex: Int = 0
    /**
     * Index order matches TAB_RATING (0) and TAB_FEED (1), because initViewPager adds the rating
     * fragment first.
     */
    private var tabFragments = mutableListOf<BaseEventFragment>()
    /**
     * Filled from a string array resource; its size is the modulus used in onPageSelected to map
     * pager positions to tab indices.
     */
    private var tabStringList = mutableListOf<String>()
    /**
     * Guards initViewPager so the tab fragments and pager adapter are created only once per
     * fragment instance, even across repeated refreshes.
     */
    private var isViewPagerInit = false

    //是否是深色模式，为了处理滑动到顶部渐变状态栏而使用
    private var darkMode: Boolean = false

    /**
     * Last page data that loaded successfully; assembleTopRecyclerViewCard does nothing while this
     * is null.
     */
    private var dataHolder: VipPageDataHolder? = null

    /**
     * Used to delay the cache refresh by 500 ms in checkDataCacheRefresh.
     */
    private val weakHandler = WeakHandler()


    /**
     * Page name and page-view reporting flag are set at construction, before any lifecycle
     * callback reads them.
     */
    init {
        xbFragmentPageName = "会员中心页"
        enableStatisticPageView = true
    }

    /**
     * Schedules a refresh only after the view is prepared and lazily loaded, and skips it when the
     * base class flags a quick pause/resume. The request runs 500 ms later through
     * refreshOrInitRequest, which picks init or refresh from whether cardList is empty.
     */
    private fun checkDataCacheRefresh() {
        if (isPrepared && isLazyLoaded && !isFragmentPausedResumeQuick) {
            XbLog.v(TAG, "checkDataCacheRefresh isPrepared isLazyLoaded checkDataIsInValidate")
            //延时500毫秒
            weakHandler.postDelayed({
                refreshOrInitRequest()
            }, 500L)
        }
    }

    /**
     * Single entry point to VipPresenter; the result comes back in onGetVipPageDataResult.
     */
    private fun fetchDataWithCusPresenter(
        requestType: HttpRequestType? = null
    ) {
        // Only the first load shows the loading mask. A refresh keeps the existing cards visible,
        // and a null request type shows no mask at all.
        if (requestType == HttpRequestType.LIST_INIT) {
            // showContent runs before showLoading, which resets the mask from any earlier error
            // state before it switches to loading.
            view!!.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showContent()
            view!!.findViewById<XbCustomErrorMaskView>(R.id.vw_maskView)?.showLoading()
        }
        XbLog.v(
            TAG,
            "fetchDataWithCusPresenter requestType=${requestType}"
        )
        // Sends the type as given, including null, so the result callback receives the same type.
        presenter?.startGetDataRequest(requestType)
    }

    /**
     * Called from assembleCardListWithData after every successful load; the flag check makes every
     * call after the first return at once.
     */
    private fun initViewPager() {
        if (isViewPagerInit) {
            return
        }
        isViewPagerInit = true
        tabStringList.clear()
        tabStringList.addAll(StringUtils.getStringArray(R.array.vip_container_tab_view))
        tabFragments.clear()
        //第一个评测Fragment
        tabFragments.add(VipRatingFragment.newInstance(arguments))
        //第二个动态Fragment
        tabFragments.add(VipFeedFragment.newInstance(arguments))

        view!!.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.apply {
            // With two tabs the limit is 1, so both tab fragments stay alive while the other tab
            // is shown.
            offscreenPageLimit = tabFragments.size - 1
        }

        view!!.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.adapter =
            object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): BaseEventFragment {
                    return tabFragments[position]
                }

                override fun getCount(): Int {
                    return tabFragments.size
                }

                // Returning null from FragmentStatePagerAdapter.saveState means no fragment states
                // are saved for restore.
                override fun saveState(): Parcelable? {
                    return null
                }
            }

        // The tab indicator is bound only when both views exist; otherwise the pager works without
        // a tab bar.
        val tabBar = view!!.findViewById<MagicIndicator>(R.id.tab_bar)
        val viewPager = view!!.findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
        if (tabBar != null && viewPager != null) {
            TabIndicatorUtil.initGravityLeftTabIndicator(
                context,
                tabStringList.toTypedArray(),
                tabFragments.toTypedArray(),
                tabBar,
                viewPager,
                18f,
                ColorUtils.getColor(R.color.xbc_442211),//字体选项
                ColorUtils.getColor(R.color.xbc_442211),
                ColorUtils.getColor(R.color.xbc_FEDABB)
            ) { index ->
                if (index >= 0 && tabStringList.size > index) {
                    val playListName: String = tabStringList[index]
                }
            }
        }
    }

    /**
     * 是否是当前的ViewPager
     */
    private fun isViewPagerCurrent(): Boolean {
        // True only when the host is an AbsMainActivity and its main pager shows page 0; any other
        // host gives false, which turns off status bar styling, popup windows and page-view
        // statistics.
        return (activity as? AbsMainActivity)?.isViewPagerCurrent(0) ?: false
    }

    /**
     * Maps each card data class to its binder. The binders built with this report taps back
     * through onCardItemClick, and the blank and divider binders only add spacing.
     */
    private fun registerMultiType() {
        multiTypeAdapter?.register(MeterCardData::class.java, VipUserCardViewBinder(this))
        multiTypeAdapter?.register(DoubleFunctionRow::class.java, VipToolsTwoFunctionCardViewBinder(this))
        multiTypeAdapter?.register(ThreeFunctionRow::class.java, VipToolsThreeFunctionCardViewBinder(this))
        multiTypeAdapter?.register(GridFunctionData::class.java, ToolsGridCardAdapter(this))
        multiTypeAdapter?.register(InvestmentStrategyData::class.java, InvestmentCardAdapter(this))
        multiTypeAdapter?.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter?.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter?.register(Blank4dpCard::class.java, Blank4dpCardViewBinder())
        multiTypeAdapter?.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter?.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter?.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter?.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    /**
     * 设置TitleBar透明度
     */
    private fun setTitleBarAlphaStatus(preAlpha: Float) {
        // Skips work when the alpha has not changed, because onOffsetChanged fires on every scroll
        // pixel.
        if (this.preAlpha != preAlpha) {
            this.preAlpha = preAlpha
            view!!.findViewById<AnimTitleBar>(R.id.title_bar)?.setBackgroundColor(
                DisplayUtils.getColorWithAlpha(preAlpha, Color.WHITE)
            )
            // The 0.5 threshold sets both the title text color and darkMode. For example, alpha
            // 0.5 keeps light text, and 0.51 switches to dark text and dark status bar icons.
            if (preAlpha > 0.5f) {//大于一半之后需要改变字体颜色
                view!!.findViewById<AnimTitleBar>(R.id.title_bar)?.setMiddleTextColorResId(R.color.xbc_g1)
            } else {
                view!!.findViewById<AnimTitleBar>(R.id.title_bar)?.setMiddleTextColorResId(R.color.xbc_FDF9F4)
            }
            darkMode = preAlpha > 0.5f
            checkStatusBarStyle()
        }
    }

    /**
     * Requests the first feed page (offset 0, pageSize items); a successful result only stores the
     * fetch time in SpUtil.
     */
    private fun startGetVipFeedForRedPoint() {
        vipFeedPresenter?.loadVipFeedList(offset = 0, size = pageSize)
    }

    /**
     * The popup window is requested only while this page is the current main page, so no dialog
     * appears over another tab.
     */
    private fun startGetVipPageWindow() {
        if (isViewPagerCurrent()) {
            vipPageWindowPresenter?.loadVipWindow()
        }
    }

    /**
     * Opens the VIP center URL from server settings only while the activity is still valid.
     */
    private fun startJumpVipCenterPage() {
        checkActivityValid {
            openActionLinkWithValue(it, ServerSettingManager.getVipCenterH5Url(), 356)
        }
    }

    /**
     * Defaults to a refresh; fetchDataWithCusPresenter shows the loading mask only for LIST_INIT.
     */
    private fun startRequest(
        requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH
    ) {
        fetchDataWithCusPresenter(requestType)
    }

    /**
     * The base behavior runs first, then the feed and window requests; both are skipped when
     * assembleCardListWithData gets LIST_OTHER_REFRESH.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        startGetVipFeedForRedPoint()
        startGetVipPageWindow()
    }

    /**
     * Called only after a successful page-data result. The order matters: the header cards are
     * rebuilt first, the pager is created if needed, the selected tab is refreshed, visibility is
     * synced, the follow-up requests start, and finally exposure is reported.
     */
    fun assembleCardListWithData(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT // 数据获取模式
    ) {
        XbLog.v(
            TAG,
            "assembleCardListWithData start"
        )
        //顶部轮播区域卡片组装
        assembleTopRecyclerViewCard(requestType)
        //初始化ViewPager
        initViewPager()
        // Only a refresh reloads a tab, and only the selected one that is a BaseSmartListFragment.
        // An init leaves the new tab fragments to load on their own.
        if (requestType == HttpRequestType.LIST_REFRESH && tabFragments.isNotEmpty()) {
            tabFragments.forEachIndexed { index, tabFragment ->
                if (index == currentTabIndex && tabFragment is BaseSmartListFragment<*, *, *>) {
                    tabFragment.startRequest(requestType)
                }
            }
        }
        //赋值标志位表示已经显示过数据
        isAlreadyHaveData = true
        // If this fragment is not visible in its pager, the selected tab is told it is hidden too,
        // so it does not act as visible behind another page.
        if (isVisibleInPager != true) {
            val tabFragment = tabFragments.getOrNull(currentTabIndex)
            if (tabFragment != null && tabFragment.isAdded && tabFragment is BaseFragment<*, *>) {
                if (tabFragment.isVisibleInPager != false) {
                    tabFragment.setUserVisibleHint(false)
                }
            }
        }
        //doOtherRequest
        if (requestType != HttpRequestType.LIST_OTHER_REFRESH) {
            afterAssembleCardListNotify(false)
        }

        // Reported here by hand because initParam turns off the automatic report after card
        // assembly.
        startReportStatistic()
        XbLog.v(
            TAG,
            "assembleCardListWithData end"
        )
    }

    /**
     * Rebuilds cardList from dataHolder in a fixed order: user meter card, then an optional
     * function-grid card, then an optional investment card.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun assembleTopRecyclerViewCard(requestType: HttpRequestType? = HttpRequestType.LIST_INIT) {
        dataHolder?.apply {
            //初始化和刷新都需要展示
            cardList.clear()
            multiTypeAdapter?.notifyDataSetChanged()
            // The meter card is always added, even when its model is null, so a successful load
            // never leaves cardList empty.
            cardList.add(MeterCardData(userArticleMeterDataModel))
            vipPageConfigInfo?.kingGridList?.apply {
                // Branches are checked in order, so 3 items give a ThreeFunctionRow, and 4 or more
                // give a GridFunctionData. For example, 5 grid items give one grid card, and a
                // list of 1 item matches no branch and adds no card.
                when {
                    isEmpty() -> {
                        //不用展示
                    }
                    size == 2 -> {
                        cardList.add(DoubleFunctionRow(getOrNull(0), getOrNull(1)))
                    }
                    size == 3 -> {
                        cardList.add(ThreeFunctionRow(getOrNull(0), getOrNull(1), getOrNull(2)))
                    }
                    size >= 3 -> {
                        cardList.add(GridFunctionData(this))
                    }
                }
            }
            // The investment card is added only when the model has at least one item.
            investmentStrategyDataModel?.let { model ->
                if (!model.items.isNullOrEmpty()) {
                    cardList.add(
                        InvestmentStrategyData(
                            model.items,
                            model.lastedOperationTime,
                            model.moreLink,
                            model.showNew
                        )
                    )
                }
            }
            // The whole list is redrawn once after all cards are added.
            multiTypeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 根据是否播放小视频调整发布按钮margin
     */
    fun changeMarginBottomOnXbPlayerDisplay(isXbPlayerViewDisplay: Boolean = false) {
        // Forwards to the floating icon, which moves its bottom margin when the small video player
        // shows or hides.
        view!!.findViewById<FloatingIconView>(R.id.float_operation_view)?.changeMarginBottomOnXbPlayerDisplay(
            isXbPlayerViewDisplay
        )
    }

    /**
     * Applies darkMode to the status bar only while this page is the current main page, so another
     * tab's status bar style is not overwritten.
     */
    fun checkStatusBarStyle() {
        checkActivityValid {
            if (isViewPagerCurrent()) {
                XbLog.v(TAG, "checkStatusBarStyle darkMode=" + darkMode)
                if (darkMode) {
                    //黑色文字
                    StatusBarUtil.darkMode(it, true)
                } else {
                    //白色文字
                    StatusBarUtil.darkMode(it, false)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vip_container
    }

    /**
     * Creates all three presenters together. Only the feed and window presenters are tracked as
     * fields for detaching in onDestroy; the returned VipPresenter is managed by the base class.
     */
    override fun initPresenter(): VipPresenter? {
        vipFeedPresenter = VipFeedListPresenter(this)
        vipPageWindowPresenter = VipWindowPresenter(this)
        return VipPresenter(this)
    }

    override fun initListener() {
        // Exposure tracking watches recyclerView against the same cardList the adapter shows, so
        // positions in both stay in step.
        setNeedCheckViewGlobalVisible(true)
        bindExposureStatisticRecyclerView(recyclerView, cardList)
        //双击标题回到顶部
        view!!.findViewById<AnimTitleBar>(R.id.title_bar)?.doubleClick {
            if (isAdded) {
                seekToScreenTop()
            }
        }
        // Pull-to-refresh always sends LIST_REFRESH; onGetVipPageDataResult calls finishRefresh
        // whether the load succeeds or fails.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_refreshLayout)?.setOnRefreshListener {
            fetchDataWithCusPresenter(HttpRequestType.LIST_REFRESH)
        }
        // Posted so the CoordinatorLayout has attached its behavior to the layout params before
        // the drag callback is set.
        view!!.findViewById<AppBarLayout>(R.id.app_bar)?.post {
            val params = view!!.findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is AppBarLayout.Behavior) {
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        // Returning true lets the user drag the AppBarLayout directly rather than
                        // only through the nested list scroll.
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            //返回true才是处理事件
                            return true
                        }
                    })
                }
            }
        }
        view!!.findViewById<AppBarLayout>(R.id.app_bar)?.addOnOffsetChangedListener(this)

        view!!.findViewById<HorizontalViewPager>(R.id.view_pager)
            ?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(currentPosition: Int) {
                    // The position wraps by the tab count. For example, with 2 tabs, position 3
                    // gives index 1; with no titles loaded, the raw position is kept.
                    currentTabIndex =
                        if (tabStringList.size > 0) currentPosition % tabStringList.size else currentPosition
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        view!!.findViewById<CustomErrorMaskView>(R.id.vw_maskView)
            ?.setOnClickListener {
                // Tapping the error mask retries, with an init request if no cards are shown and a
                // refresh otherwise.
                refreshOrInitRequest()
            }
    }

    /**
     * Builds the adapter over the same cardList instance, so changes to cardList are what the list
     * shows. initView attaches it, so it must exist by then.
     */
    override fun initParam() {
        super.initParam()
        //自定义卡片数据组装，不自动调用
        isAfterAssembleCardReport = false
        multiTypeAdapter = MultiTypeAdapter(cardList)
        registerMultiType()
    }

    override fun initView(view: View) {
        // The title bar starts fully transparent to match the expanded header, where
        // onOffsetChanged would give alpha 0.
        this.view!!.findViewById<AnimTitleBar>(R.id.title_bar)?.setBackgroundColor(
            DisplayUtils.getColorWithAlpha(0.0f, Color.WHITE)
        )
        // For example, at density 3 this is 390 px, so a 195 px collapse gives alpha 0.5.
        topCardHeight = DisplayUtils.dipToPx(130f)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        // Tells RecyclerView that content changes do not change its size, so it does not
        // re-measure itself on each card update.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = multiTypeAdapter

        // The floating icon gets the page name before checking its bottom margin.
        this.view!!.findViewById<FloatingIconView>(R.id.float_operation_view)?.xbPageName = getPageViewNameString()
        this.view!!.findViewById<FloatingIconView>(R.id.float_operation_view)?.checkFloatPublishViewMarginBottom()
    }

    /**
     * Dispatches card taps by the which code; arg[0] carries the tapped item for the tool and
     * investment cards, and codes that match no branch are ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            //开通VIP按钮点击
            CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_GO_OPEN_CLICK -> {
                StatisticManager.homeMemberTopPurchaseButtonClick()
                //1、判断用户是否已经登录
                if (!XbUserManager.isLogin()) {
                    // Guests are sent to login first; the VIP center opens only for logged-in
                    // users.
                    startActivityInKt { loginIntent(it) }
                } else {
                    //2、用户已登录，走开通VIP流程
                    startJumpVipCenterPage()
                }
            }
            //购买按钮
            CardItemClickWhich.ACTION_VIP_TAB_USER_INFO_CARD_CLICK -> {
                //判断用户是否已经登录
                if (!XbUserManager.isLogin()) {
                    // Logged-in users get no action from this tap here; only guests are sent to
                    // login.
                    startActivityInKt { loginIntent(it) }
                }
            }
            //工具卡片点击
            325 -> {
                (arg.getOrNull(0) as? XbGridFunctionInfo)?.let { info ->
                    StatisticManager.toolsForVipInVipCenter(info.title)
                    // The link is handled by ActionManager only while the activity is valid; a
                    // null or non-XbGridFunctionInfo arg does nothing.
                    checkActivityValid { act ->
                        ActionManager(act).processActionLinkOrSchemeUrl(info.link)
                    }
                }
            }
            //基金会员专区卡片点击
            CardItemClickWhich.ACTION_VIP_INVESTMENT_CLICK -> {
                (arg.getOrNull(0) as? InvestmentStrategyItemModel)?.let {
                    // The click is reported before navigating, so it is counted even if the
                    // activity is no longer valid.
                    StatisticManager.fundVipNewLabCardClick(it)
                    checkActivityValid { act ->
                        ActionManager(act).processActionLinkOrSchemeUrl(it.link)
                    }
                }

            }

            //基金会员专区MoreButton点击
            CardItemClickWhich.ACTION_VIP_INVESTMENT_MORE_CLICK -> {
                (arg.getOrNull(0) as? InvestmentStrategyItemModel)?.let {
                    // Reports the More click without the item, then opens the link of the item
                    // passed in arg[0].
                    StatisticManager.fundVipNewLabMoreButtonClick()
                    checkActivityValid { act ->
                        ActionManager(act).processActionLinkOrSchemeUrl(it.link)
                    }
                }

            }
        }
    }

    /**
     * Removes the offset listener and detaches the side presenters, so late callbacks do not reach
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.removeOnOffsetChangedListener(this)
        vipFeedPresenter?.detachView()
        vipFeedPresenter = null
        vipPageWindowPresenter?.detachView()
        vipPageWindowPresenter = null
    }

    override fun onGetVipFeedListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        vipFeedList: List<FeedDataInfo>?,
        statusError: StatusError?
    ) {
        // Only a successful feed load records the current time in milliseconds; the feed list
        // itself is not used here.
        if (isSuccess) {
            SpUtil.setLongValue("KEY_VIP_PAGE_DATA_TIME", System.currentTimeMillis())
        }
    }

    override fun onGetVipPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        vipPageData: VipPageDataHolder?,
        statusError: StatusError?
    ) {
        // These steps run for success and failure alike, so the refresh spinner and loading mask
        // never stay on screen after a response.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_refreshLayout)?.finishRefresh()
        view!!.findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showContent()
        //不受Success错误影响
        view!!.findViewById<FloatingIconView>(R.id.float_operation_view)?.updateIcon(
            vipPageData?.vipPageConfigInfo?.floatingIcon
        )

        // A success without data counts as a failure. On success the new data replaces dataHolder
        // before the cards are rebuilt.
        if (isSuccess && vipPageData != null) {//获取数据成功
            this.dataHolder = vipPageData
            assembleCardListWithData(requestType)
        } else {//获取数据失败
            BusinessUtils.showError(statusError)
            // When cards are already shown, a failure only shows the error message and keeps the
            // old content; the full error mask appears only on an empty page, with net_exception
            // as the text when the server message is blank.
            if (cardList.isEmpty()) {
                if (statusError?.message.isNullOrBlank()) {
                    view!!.findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showError(R.string.net_exception)
                } else {
                    view!!.findViewById<CustomErrorMaskView>(R.id.vw_maskView)?.showError(statusError?.message)
                }
            }
        }
    }

    /**
     * A dialog appears only when the response succeeded, has a window and its display status says
     * to show it.
     */
    override fun onGetVipPageWindowResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        vipPageWindow: VipPageWindowModel?,
        statusError: StatusError?
    ) {
        if (isSuccess && vipPageWindow != null && vipPageWindow.isDisplayStatusShow()) {
            val favDialog = XbOperationActivityDialogFragment()
            // Shown through childFragmentManager, so the dialog belongs to this fragment's
            // lifecycle.
            favDialog.display(
                childFragmentManager,
                XbOperationActivityModel(
                    activityId = vipPageWindow.id,
                    bannerUrl = vipPageWindow.imageUrl,
                    h5JumpUrl = vipPageWindow.link
                ),
                isOperationActivity = true,
                fromPageName = getPageViewNameString()
            )
        }
    }

    /**
     * Hides the selected tab along with this page, unless the tab already reports that it is
     * hidden.
     */
    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")
        val tabFragment = tabFragments.getOrNull(currentTabIndex)
        if (tabFragment != null && tabFragment.isAdded && tabFragment is BaseFragment<*, *>) {
            if (tabFragment.isVisibleInPager != false) {
                tabFragment.setUserVisibleHint(false)
            }
        }
    }

    /**
     * Alpha is the collapse distance divided by topCardHeight. For example, an offset of -260 with
     * a 390 px topCardHeight gives about 0.67, which turns on dark mode; values above 1 are passed
     * as they are.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // The total scroll range is stored only while it is still 0, so the first non-zero value
        // is kept.
        if (appBarLayoutTotalScrollRange == 0) {
            appBarLayoutTotalScrollRange = appBarLayout?.totalScrollRange ?: 0
        }
        absOffset = abs(offset)
        if (absOffset > 0) {
            setTitleBarAlphaStatus(abs(offset) * 1.0f / topCardHeight)
        } else {
            setTitleBarAlphaStatus(0f)
        }
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume isVisibleInPager=" + isVisibleInPager)
        // Resuming refreshes only when this fragment is visible in its pager; a hidden page waits
        // for onVisible.
        if (isVisibleInPager == true) {
            checkDataCacheRefresh()
        }
    }

    fun onScrollEvent(motionEvent: MotionEvent?) {
        view!!.findViewById<FloatingIconView>(R.id.float_operation_view)?.onScrollEvent(motionEvent)
    }

    /**
     * Logged-in users preload the data as soon as the view is ready; guests wait for visibility or
     * a retry.
     */
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        //预加载数据
        if (XbUserManager.isLogin()) {
            XbLog.v(TAG, "onViewCreatedComplete isLogin, preload data refreshOrInitRequest")
            refreshOrInitRequest()
        }
    }

    override fun onVisible() {
        XbLog.v(TAG, "onVisible")
        super.onVisible()
        // Becoming visible may schedule a delayed refresh and marks the selected tab as visible if
        // it is not already.
        checkDataCacheRefresh()
        val tabFragment = tabFragments.getOrNull(currentTabIndex)
        if (tabFragment != null && tabFragment.isAdded && tabFragment is BaseFragment<*, *>) {
            if (tabFragment.isVisibleInPager != true) {
                tabFragment.setUserVisibleHint(true)
            }
        }
    }

    /**
     * cardList is empty before the first success and after nothing else, so this picks LIST_INIT
     * with the loading mask only for the first load.
     */
    fun refreshOrInitRequest() {
        XbLog.v(TAG, "refreshOrInitRequest cardList.isNotEmpty=" + cardList.isNotEmpty())
        if (cardList.isNotEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * Every tab that supports it scrolls to its top, not only the selected one, and then the
     * header expands without animation.
     */
    override fun seekToScreenTop() {
        XbLog.v(TAG, "seekToScreenTop")
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach { tabFragment ->
                if (tabFragment is ISeekToScreenTopView) {
                    tabFragment.seekToScreenTop()
                }
            }
        }
        //展开AppBarLayout
        view!!.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
    }

    /**
     * 回到顶部并刷新数据
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        XbLog.v(TAG, "seekToScreenTopAndRefresh refreshType=" + requestType)
        if (tabFragments.isNotEmpty()) {
            tabFragments.forEach { tabFragment ->
                if (tabFragment is ISeekToScreenTopAndRefresh) {
                    tabFragment.seekToScreenTopAndRefresh(requestType, refreshType)
                }
            }
        }
        //展开AppBarLayout
        view!!.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
        startRequest(requestType)
    }

    /**
     * The page view is counted only when this page is the current main page.
     */
    override fun statisticPageView() {
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    /**
     * Tab indices that match the order in which initViewPager adds the tab fragments.
     */
    companion object {
        const val TAB_RATING = 0//评分
        const val TAB_FEED = 1//动态
    }

}
