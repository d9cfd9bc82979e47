package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.BaseStockDailyReportInfo
import com.valvolin.common.model.WatchGroupDataModel
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.model.WatchTabPageModel
import com.valvolin.common.model.EventBusWatchGroupChange
import com.valvolin.common.model.EventBusTabMarket
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.abstracts.tabnavigator.GravityLeftTabNavigator
import com.valvolin.fq.pageui.main.subtab.quotationtab.card.adapter.MarketStockIndexCardAdapter
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2
import com.valvolin.fq.pageui.stock.ImportantNoticeActivity
import com.valvolin.fq.util.WatchNavigatorAdapter
import com.valvolin.model.WatchCardDataModel
import com.valvolin.model.QuoteResult
import app.watch.group.WatchGroupListPresenter
import app.watch.group.WatchIndexCardPresenter
import app.watch.tab.WatchTabPageAdapter
import app.pagecache.WatchStateManager
import app.common.navigation.watchSettingIntent
import app.util.BusinessUtils
import app.util.IndicatorPagerBinder
import app.util.NavigatorClickListener
import deal.watch.callback.WatchGroupDataCallback
import deal.watch.callback.WatchIndexCardCallback
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WatchContainerFragment : BaseFragment<WatchGroupDataCallback, WatchGroupListPresenter>(),
    WatchGroupDataCallback, WatchIndexCardCallback,ISeekToScreenTopView, NavigatorClickListener, ICardItemClickListener {
    private val TAG = "WatchContainerFragment"
    var viewPager: VerticalCompatHoriViewPager? = null
    private var viewSetting: View? = null

    private var tabBarLayout: MagicIndicator? = null
    private var tabBarNavigator: GravityLeftTabNavigator? = null
    private var importantNotice: View? = null
    var hasGroupsCached = false //标识是否获取到列表


    var viewPagerAdapter: WatchTabPageAdapter? = null
    var watchGroupList = mutableListOf<WatchTabPageModel>()  //自选集合
    private var isFirstShow = true
    private var watchlistType = 1 //默认加载自选基金

    private var vwMaskView: XbCustomErrorMaskView? = null


    private var indexPresenter: WatchIndexCardPresenter? = null
    private var indexAdapter: MarketStockIndexCardAdapter? = null

    init {
        BASE_LOG_TAG = TAG
    }

    override fun initParam() {
        super.initParam()
        watchlistType = arguments?.getInt("watchlistType", watchlistType) ?: watchlistType
        if (1 == watchlistType) {
            // The manager receives this same list object rather than a copy, so the manager, the
            // pager adapter and the tab navigator all read one list. Reassigning watchGroupList to
            // a new list would break that sharing, which is why it is only ever cleared and
            // refilled.
            WatchStateManager.fundGroupManager().setModels(watchGroupList)
            xbFragmentPageName="自选-自选基金"
        }else{
            WatchStateManager.stockGroupManager().setModels(watchGroupList)
            xbFragmentPageName="自选-自选股"
        }
        enableStatisticPageView = true
    }

    override fun initView(view: View) {
        tabBarLayout = view.findViewById(R.id.vw_tabBar)
        viewSetting = view.findViewById(R.id.vw_setting)
        importantNotice = view.findViewById(R.id.vw_important_notice)
        viewPager = view.findViewById(R.id.viewpage)
        vwMaskView = view.findViewById(R.id.vw_maskView)
        // The limit starts at 1 and is raised to cover all pages by updateGroupListViews once
        // groups load.
        viewPager?.offscreenPageLimit = 1
        viewPagerAdapter = WatchTabPageAdapter(childFragmentManager, watchlistType)
        viewPagerAdapter?.setPageModels(watchGroupList)
        viewPager?.adapter = viewPagerAdapter
        importantNotice?.setVisibility(View.GONE)

        // Only the stock list (type 2) shows the market index cards, in a grid of 3 columns, and
        // creates the index presenter. For the fund list indexPresenter stays null.
        if (2 == watchlistType) {
            requireView().findViewById<ConstraintLayout>(R.id.index_container).setVisibility(
                View.VISIBLE
            )
            indexAdapter = MarketStockIndexCardAdapter(this, 1)
            val layoutManager: GridLayoutManager =
                GridLayoutManager(requireContext(), 3)
            requireView().findViewById<RecyclerView>(R.id.recycler_index)?.setLayoutManager(layoutManager)
            requireView().findViewById<RecyclerView>(R.id.recycler_index)?.setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.recycler_index)
                ?.setAdapter(indexAdapter)
            requireView().findViewById<AppCompatTextView>(R.id.tv_to_market_label)
                .setOnClickListener { v: View? ->
                    EventBus.getDefault().post(EventBusTabMarket())
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }


            indexPresenter = WatchIndexCardPresenter(this)


        } else {
            requireView().findViewById<ConstraintLayout>(R.id.index_container).setVisibility(
                View.GONE
            )
            importantNotice?.setVisibility(View.GONE)
        }

        importantNotice?.setOnClickListener { v: View? ->
            val intent = Intent(requireActivity(), ImportantNoticeActivity::class.java)
            startActivity(intent)
            StatisticManager.watchListMornitorButtonClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        initTabIndicator()
    }

    override fun getLayoutId(): Int {
        return R.layout.deal_watch_list_container_layout
    }

    override fun initPresenter(): WatchGroupListPresenter {
        return WatchGroupListPresenter(this)
    }

    override fun initListener() {
        //注册Eventbus
        EventBus.getDefault().register(this)

        viewSetting?.click {
            StatisticManager.watchListSettingButtonClick(
                if (watchlistType == 1) "基金" else "股票"
            )
            // Settings need a logged-in user and a current group page. With no page loaded, the
            // tap does nothing.
            if (XbUserManager.isLogin()) {
                var groupInfo = getCurrentGroupInfo()
                groupInfo?.let { info ->
                    startActivityInKt {
                        watchSettingIntent(it, watchlistType,
                            groupInfo = info,
                            needLoad = info.isSystemGroupType())
                    }
                }
            } else {
                XbToast.normal(R.string.un_login_toast)
            }
        }

        if (vwMaskView != null) {
            vwMaskView!!.setOnClickListener { v: View ->
                startRequestWatchGroupList(
                    HttpRequestType.LIST_INIT
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v as View)
            }
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        startRequestWatchGroupList()
    }

    private fun getCurrentGroupInfo(): WatchTabPageGroupInfo? {
        // A null pager falls back to page 0.
        return getItemOfPos(viewPager?.currentItem ?: 0)?.tabPageData?.groupInfo
    }

    private fun getCurrentItemFragment(): AbsWatchGroupFragment? {
        return viewPagerAdapter?.getFragment(viewPager?.currentItem ?: 0)
    }

    private fun getItemOfPos(pos: Int): AbsWatchGroupFragment? {
        return viewPagerAdapter?.getFragment(pos)
    }

    private fun initTabIndicator() {
        tabBarNavigator = GravityLeftTabNavigator(context)
        tabBarNavigator?.setScrollPivotX(0.65f)
        tabBarNavigator?.setAdapter(WatchNavigatorAdapter(watchGroupList,this))
        tabBarLayout?.setNavigator(tabBarNavigator)
        IndicatorPagerBinder.bind(tabBarLayout, viewPager)
    }

    private fun scrollTopAndRefresh(refreshType: Int = 1) {
        XbLog.d(TAG, "scrollTopAndRefresh ")
    }

    private fun seekToListTop(any: Any?) {
        if (any is ISeekToScreenTopView) {
            val seekToScreenTop = any
            seekToScreenTop.seekToScreenTop()
        }
    }

    val sysGroupIndex: Int
        //获取分组中的系统分组的代表索引
        get() {
            // Returns the position of the first system group, or -1 if the list has no system
            // group.
            var index = 0
            for (model in watchGroupList) {
                if (model.groupInfo?.isSystemGroupType() == true) {
                    return index
                }
                index++
            }
            return -1
        }

    /**
     * 更新顶部指示器UI
     */
    fun updateGroupTabLayout() {
        tabBarNavigator?.notifyDataSetChanged()
    }

    fun seekToScreenTopAuto() {
        scrollTopAndRefresh(1)
    }

    /**
     * 切换到自选列表的系统分组tab页
     */
    fun switchToWatchTab() {
        val pageIndex = sysGroupIndex
        viewPager?.setCurrentItem(pageIndex)
    }

    /**
     * 自选分组变化事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventBusWatchGroupChange(data: EventBusWatchGroupChange?) {
        // Fund and stock containers both subscribe, so each one drops events for the other
        // watchlistType. Because the subscription is sticky, the last posted change is delivered
        // again when the fragment registers.
        if (data != null && watchlistType == data.watchlistType) {
            XbLog.d(TAG, "onEventBusWatchGroupChange data=$data")
            when (data.action) {
                1 -> updateGroupListViews(true, true, true)
                2 -> {
                    // The position is read before the refresh. If the page shown is the one at
                    // data.index and it is not the system group, the pager moves to the system
                    // group.
                    val currentItem = viewPager?.currentItem
                    updateGroupListViews(true, true, true)
                    val systemIndex = sysGroupIndex
                    if (currentItem == data.index && currentItem != systemIndex) {
                        viewPager?.setCurrentItem(systemIndex)
                    }
                }
                3 -> {
                    // The position is read before the refresh. Only a non-system page is scrolled
                    // to the top and reloaded; the system group page is only refreshed.
                    val currentItem = viewPager?.currentItem ?: 0
                    updateGroupListViews(true)
                    if (currentItem != sysGroupIndex) {
                        getItemOfPos(currentItem)?.seekToScreenTopAndRefresh()
                    }
                }
                4 -> updateGroupListViews(true)
                5 -> {
                    updateGroupTabLayout()
                    // The pager looks up the group currently shown in the manager and moves to
                    // that group's index there, so the same group stays selected. The page models
                    // are synced and refreshed only after the move.
                    val currentItem = viewPager?.currentItem ?: 0
                    var targetIndex = -1
                    val groupInfo = watchGroupList.getOrNull(currentItem)?.groupInfo
                    if (groupInfo != null) {
                        targetIndex = if (watchlistType == 1) {
                            WatchStateManager.fundGroupManager().indexOfGroup(groupInfo)
                        } else {
                            WatchStateManager.stockGroupManager().indexOfGroup(groupInfo)
                        }
                    }
                    if (targetIndex >= 0 && currentItem != targetIndex) {
                        viewPager?.setCurrentItem(targetIndex)
                    }
                    viewPagerAdapter?.reloadFragments()
                    viewPagerAdapter?.refreshMainTab()
                }
            }
        }
    }

    /**
     * This is sticky too, so a login or logout posted before registration still triggers a reload.
     * Other update types are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate refersh group")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
            || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            startRequestWatchGroupList(HttpRequestType.LIST_REFRESH)
        }
    }

    fun startRequestWatchGroupList(
        httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT
    ) {
        XbLog.d(TAG, "startRequestWatchGroupList")
        // LIST_INIT shows no loading view because the first load and the mask retry rely on the
        // mask view. Every other type shows one, and onGetWatchGroupResult dismisses it.
        if (httpRequestType != HttpRequestType.LIST_INIT) showLoadingView()
        val presenter = presenter
        presenter?.loadWatchGroups(httpRequestType,watchlistType)
    }

    /**
     * 接口调用的回调
     */
    override fun onGetWatchGroupResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        watchGroupDataModel: WatchGroupDataModel?, statusError: StatusError?
    ) {
        vwMaskView?.showContent()
        dismissLoadingView()
        if (isSuccess) {
            // The shared list is cleared before the manager updates its groups, so on success the
            // tabs show only what this response holds.
            watchGroupList.clear()
            if (1 == watchlistType) {
                WatchStateManager.fundGroupManager().updateGroups(
                    watchGroupDataModel?.fund?.list
                )
            } else {
                WatchStateManager.stockGroupManager().updateGroups(
                    watchGroupDataModel?.stock?.list
                )
            }
            updateGroupListViews(true, true, true)

        } else {
            BusinessUtils.showError(statusError)
            // On failure the mask is shown as an error, and tapping it retries with LIST_INIT.
            vwMaskView?.showError()
        }
    }

    /**
     * @brief 更新tab的UI，并确保viewpager pos之间不会越界
     * @param hasCachedGroupData 标识有否缓存服务器返回的自选列表，有的话直接进行本地刷新
     * @param refreshPager 刷新pager以达到更新页面的效果
     * @param limitMax 设置页面缓存为全部
     */
    fun updateGroupListViews(
        hasCachedGroupData: Boolean = false,
        refreshPager: Boolean = false,
        limitMax: Boolean = false
    ) {
        checkActivityValid{
            if (hasCachedGroupData) {
                hasGroupsCached = true
            }
            updateGroupTabLayout()
            if (refreshPager && viewPager != null) {
                val modelSize = watchGroupList.size
                // This makes the pager keep every page alive. For example, 5 groups give a limit
                // of 4, so all 5 pages stay loaded; 0 or 1 groups give 1. With limitMax the limit
                // only ever grows here and is never lowered.
                val pagerSize = if (modelSize > 1) modelSize - 1 else 1
                if (limitMax && viewPager!!.offscreenPageLimit < pagerSize) {
                    viewPager?.offscreenPageLimit = pagerSize
                }
                // Fragments are reset after the tab bar is notified, so the tabs and pages are
                // rebuilt from the same updated list.
                viewPagerAdapter?.resetFragments()
            }
        }
    }

    override fun seekToScreenTop() {
        scrollTopAndRefresh(2)
    }

    override fun statisticPageView() {
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    fun isViewPagerCurrent(tabIndex: Int = -1): Boolean {
        // Inside QuotationTabFragmentV2 the stock container sits at parent tab 0 and the fund
        // container at tab 1.
        val parentTabIndex = if (watchlistType == 2) 0 else 1
        val isSelectedMainTab = parentFragment is QuotationTabFragmentV2
                && (parentFragment as QuotationTabFragmentV2).isViewPagerCurrent(
            parentTabIndex
        )
        // With the default of -1, only the parent tab is checked. With a value of 0 or more, that
        // pager page must also be the one shown.
        return if (tabIndex >= 0) {
            isSelectedMainTab && viewPager?.currentItem == tabIndex
        } else {
            isSelectedMainTab
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.d(
            TAG,
            "TESTPV== onVisible containerfragment isHidden=" + isHidden() + " isfund=" + (watchlistType == 1)
        )
        val currentFragment = getCurrentItemFragment()
        // Visibility is passed down to the current group page only when this container is not
        // hidden and the page is attached.
        if (!isHidden() && currentFragment != null && currentFragment.isAdded()) {
            currentFragment.setUserVisibleHint(true)
        }
        // Index polling exists only for the stock list (type 2). It starts only when the parent
        // tab shows this container.
        if (isViewPagerCurrent() && watchlistType == 2) {
            indexPresenter?.startPolling()
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.d(
            TAG,
            "TESTPV== onInVisible containerfragment isHidden=" + isHidden() + " isfund=" + (watchlistType == 1)
        )
        val currentFragment = getCurrentItemFragment()
        if (!isHidden() && currentFragment != null && currentFragment.isAdded()) {
            currentFragment.setUserVisibleHint(false)
        }
        // On becoming invisible, stock polling is stopped regardless of which parent tab is
        // selected.
        if (watchlistType==2)
        {
            indexPresenter?.stopPolling()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isViewPagerCurrent() && watchlistType == 2){
            indexPresenter?.startPolling()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isViewPagerCurrent() && watchlistType == 2){
            indexPresenter?.stopPolling()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销Eventbus
        EventBus.getDefault().unregister(this)
    }

    /**
     * 顶部分组tab点击：点击当前页则回到列表顶部，否则切换到该页
     */
    override fun onClickNavigatorListener(index: Int) {
        checkActivityValid {
            val pager = viewPager
            if (pager != null) {
                // Tapping the selected tab scrolls its list to the top. This only has an effect if
                // that page implements ISeekToScreenTopView.
                if (pager.currentItem == index) {
                    seekToListTop(getItemOfPos(index))
                } else {
                    pager.setCurrentItem(index)
                }
            }
        }
    }

    /**
     * 卡片事件接收回调
     */
    override fun onCardItemClick(position: Int, eventType: Int, vararg objects: Any?) {
        // 指数卡片点击
        if (eventType == CardItemClickWhich.ACtION_QUOTATION_STOCK_INDEX_TYPE_BUTTON_CLICK) {
            // Only the first extra object is read, and only a BaseStockDailyReportInfo opens its
            // link.
            val eventData = objects.firstOrNull()
            if (eventData is BaseStockDailyReportInfo) {
                checkActivityValid{ activity ->
                    ActionManager(activity).
                    processActionLinkOrSchemeUrl(eventData.link)
                }
            }
        }
    }

    override fun onGetWatchIndexCardResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        watchCardDataModel: WatchCardDataModel?,
        statusError: StatusError?
    ) {
        // A null model or null quote list gives an empty card list and null label text.
        if (!isSuccess) return
        val itemList = mutableListOf<BaseStockDailyReportInfo>()
        watchCardDataModel?.quoteResultList?.let {
            for (result: QuoteResult in it) {
                val baseStockDailyReportInfo = BaseStockDailyReportInfo(
                    result.chg, result.chgPercent,
                    result.code, result.current, result.link,
                    result.name, result.symbol
                )
                itemList.add(baseStockDailyReportInfo)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_index_state_label)
            ?.setText(watchCardDataModel?.title)
        requireView().findViewById<TextView>(R.id.tv_index_date_label)
            ?.setText(watchCardDataModel?.desc)
        indexAdapter?.setItems(itemList)
    }

    companion object {
        @JvmStatic
        fun createInstance(type: Int): WatchContainerFragment {
            val args = Bundle()
            args.putInt("watchlistType", type)
            val fragment = WatchContainerFragment()
            fragment.arguments = args
            // Type 1 gives the fund list and type 2 gives the stock list with index cards.
            fragment.watchlistType = type
            return fragment
        }
    }

}
