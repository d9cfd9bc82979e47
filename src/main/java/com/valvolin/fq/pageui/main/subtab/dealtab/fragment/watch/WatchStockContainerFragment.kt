/*
 * Shows one watchlist, funds when watchlistType is 1 and stocks otherwise, as a pager of group
 * pages with a tab strip bound to it. A load goes from startRequestWatchGroupList to the presenter
 * and comes back through onGetWatchGroupResult, which hands the groups to the WatchStateManager
 * for the active type and rebuilds the tabs and pages. watchGroupList is the list given to that
 * manager in initParam and to both the tab and pager adapters in initView. Sticky EventBus events
 * for group edits and login changes reload or refresh the views; the subscription is registered in
 * initListener and removed in onDestroy.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.os.Bundle
import android.view.View

import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchGroupDataModel
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.model.WatchTabPageModel
import com.valvolin.common.model.EventBusWatchGroupChange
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
import com.valvolin.fq.pageui.abstracts.tabnavigator.GravityLeftTabNavigator
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2
import com.valvolin.fq.util.WatchNavigatorAdapter

import deal.watch.callback.WatchGroupDataCallback as IDealWatchGroupView
import app.watch.group.WatchGroupListPresenter as DealWatchGroupPresenter
import app.util.IndicatorPagerBinder as MagicIndicatorBinder
import app.util.NavigatorClickListener

import net.lucode.hackware.magicindicator.MagicIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.common.navigation.watchSettingIntent
import app.pagecache.WatchStateManager
import app.watch.tab.WatchTabPageAdapter
import app.util.BusinessUtils

class WatchStockContainerFragment : BaseFragment<IDealWatchGroupView, DealWatchGroupPresenter>(), IDealWatchGroupView,
    ISeekToScreenTopView, NavigatorClickListener {


    /**
     * The init block at the end copies this into BASE_LOG_TAG; that works because it is declared
     * above the init block and so is already set.
     */
    private val TAG = "WatchContainerFragment"

    /**
     * 1 基金，2 股票
     */
    var watchlistType = 1

    /** 观察组 tab bar */
    private var tabBarLayout: MagicIndicator? = null

    /**
     * Created in initTabIndicator; updateGroupTabLayout asks it to redraw after watchGroupList
     * changes.
     */
    private var tabBarNavigator: GravityLeftTabNavigator? = null

    /** 自选设置  */
    private var viewSetting: View? = null

    /**
     * Its offscreen page limit starts at 1 and is only ever raised, in updateGroupListViews.
     */
    private var viewPager: VerticalCompatHoriViewPager? = null

    /**
     * Shown in its error state when a group load fails; tapping it retries with LIST_INIT.
     */
    private var vwMaskView: XbCustomErrorMaskView? = null

    /**
     * Built in initView with watchlistType and pageModels set to watchGroupList.
     */
    var viewPagerAdapter: WatchTabPageAdapter? = null

    /** 实际使用的watchGroupList  */
    var watchGroupList = ArrayList<WatchTabPageModel>()

    /** 是否初始化  */
    private var isFirstShow = true

    /**
     * 组列表是否加载了数据，
     */
    var hasGroupsCached = false

    /**
     * Reads the group of the page the pager shows, or of page 0 when the pager is null; it is null
     * when there is no fragment there or the page has no group info.
     */
    private val currentGroupInfo: WatchTabPageGroupInfo?
        get() {
            val frag = getItemOfPos(viewPager?.currentItem ?: 0);
            return frag?.tabPageData?.groupInfo;
        }


    private val currentItemFragment
        get() = viewPagerAdapter?.getFragment(viewPager?.currentItem ?: 0)

    /**
     * Returns null until initView has created the adapter.
     */
    private fun getItemOfPos(index: Int): AbsWatchGroupFragment? {
        return viewPagerAdapter?.getFragment(index)
    }

    /**
     * Needs tabBarLayout and viewPager already found, so initView calls it last; passing this to
     * the tab adapter routes taps to onClickNavigatorListener.
     */
    private fun initTabIndicator() {
        tabBarNavigator = GravityLeftTabNavigator(context)
        tabBarNavigator?.scrollPivotX = 0.65f
        tabBarNavigator?.setAdapter(WatchNavigatorAdapter(watchGroupList, this));
        tabBarLayout?.navigator = tabBarNavigator;
        MagicIndicatorBinder.bind(tabBarLayout, viewPager)
    }

    private fun scrollTopAndRefresh(reqType: Int = 1) {
        XbLog.d(TAG, "scrollTopAndRefresh ")
    }

    /**
     * Takes Any? so null and fragments without ISeekToScreenTopView are ignored.
     */
    private fun seekToListTop(frag: Any?) {
        if (frag is ISeekToScreenTopView) {
            frag.seekToScreenTop()
        }
    }

    /**
     * 更新组列表
     */
    fun updateGroupTabLayout() {
        // Redraws only the tabs; pager pages are not rebuilt here.
        tabBarNavigator?.notifyDataSetChanged()
    }

    /**
     * Returns the first system group's position, or -1 when there is none, as with an empty list.
     */
    fun getSysGroupIndex(): Int {
        for ((i, watchTabPageModel) in watchGroupList.withIndex()) {
            if (watchTabPageModel?.groupInfo?.isSystemGroupType() == true) {
                return i
            }
        }
        return -1
    }

    override fun initListener() {
        // The subscribers are sticky, so the last posted group-change and user-update events
        // arrive as soon as this registers.
        EventBus.getDefault().register(this);
        viewSetting?.click {
            StatisticManager.watchListSettingButtonClick(if (watchlistType == 1) "基金" else "股票")
            // Settings open only for a logged-in user with a current group; needLoad is true only
            // for the system group.
            if (XbUserManager.isLogin()) {
                currentGroupInfo?.let {
                    startActivityInKt { context ->
                        watchSettingIntent(context, watchlistType, groupInfo = it, needLoad = it.isSystemGroupType())
                    }
                }
            } else {
                XbToast.normal(cn.udesk.R.string.un_login_toast);
            }
        };

        vwMaskView?.setOnClickListener {
            startRequestWatchGroupList(HttpRequestType.LIST_INIT)
        }

    }

    override fun initParam() {
        super.initParam()
        // A value stored in arguments wins; without one the field keeps its current value.
        watchlistType = arguments?.getInt("watchlistType", watchlistType) ?: watchlistType
        // Picks the state manager and the statistics page name for the active type.
        if (watchlistType == 1) {
            WatchStateManager.fund().setModels(watchGroupList)
            xbFragmentPageName = "自选-自选基金"
        } else {
            WatchStateManager.stock().setModels(watchGroupList)
            xbFragmentPageName = "自选-自选股"
        }
        enableStatisticPageView = true
    }

    override fun initView(view: View) {
        tabBarLayout = view.findViewById(R.id.watch_tab_bar)
        viewSetting = view.findViewById(R.id.view_watch_setting)

        viewPager = view.findViewById(R.id.viewPager)
        vwMaskView = view.findViewById(cn.udesk.R.id.vw_maskView)
        viewPager?.offscreenPageLimit = 1;
        viewPagerAdapter = WatchTabPageAdapter(childFragmentManager, watchlistType)
        viewPagerAdapter?.pageModels = watchGroupList
        viewPager?.setAdapter(viewPagerAdapter)
        initTabIndicator()
    }

    fun isViewPagerCurrent(i: Int = -1): Boolean {
        var isCurrent = false

        // Stock (2) maps to position 0 in the parent pager, any other type to 1.
        val posType =
            if (watchlistType == 2) 0 else 1;

        // False when the parent is not a QuotationTabFragmentV2.
        isCurrent = (parentFragment as? QuotationTabFragmentV2)?.isViewPagerCurrent(posType)
            ?: false;
        // With i >= 0 this pager must also show page i; e.g. parent on this tab but pager on page
        // 1 with i = 3 gives false.
        if (i >= 0) {
            if (!isCurrent) {
                return false
            }
            if (viewPager?.currentItem != i) {
                return false
            }
        }
        return isCurrent
    }

    override fun onClickNavigatorListener(pos: Int) {
        // Tapping the tab already shown scrolls its list to the top instead of switching pages.
        checkActivityValid {
            viewPager?.let {
                if (it.currentItem == pos) {
                    seekToListTop(getItemOfPos(pos))
                } else {
                    it.setCurrentItem(pos)
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusWatchGroupChange(data: EventBusWatchGroupChange?) {
        // Events for the other watchlist type are ignored, as are actions other than 1 to 5.
        if (data == null || watchlistType != data.watchlistType) {
            return;
        }
        XbLog.d(TAG, "onEventBusWatchGroupChange data=$data")
        var itemIndex: Int? = null;
        when (data.action) {
            1 -> {
                updateGroupListViews(true, true, true);
            }
            2 -> {
                // The position is read before the rebuild; if the shown page is the one at
                // data.index, the pager jumps to the system group, e.g. current 2, index 2, system
                // group at 0 moves to 0.
                itemIndex = viewPager?.currentItem;
                updateGroupListViews(true, true, true);
                val sysPos = getSysGroupIndex();
                if (itemIndex != null && itemIndex == data.index && itemIndex != sysPos) {
                    itemIndex = sysPos;
                    viewPager?.currentItem = itemIndex;
                }
            }
            3 -> {
                // Only the tabs are redrawn here (refreshPager false); the shown page is then
                // refreshed unless it is the system group.
                itemIndex = viewPager?.currentItem ?: 0;
                updateGroupListViews(true);
                if (itemIndex != getSysGroupIndex()) {
                    getItemOfPos(itemIndex)?.seekToScreenTopAndRefresh();
                }
            }
            5 -> {
                // Finds where the shown page's group now sits in the state manager and follows it,
                // e.g. shown page 1 whose group is now at 3 moves to 3, before reloading the
                // fragments.
                updateGroupTabLayout();
                val curPos = viewPager?.currentItem ?: 0;
                var indexPosition = -1;
                watchGroupList.getOrNull(curPos)?.let { watchTabPageModel ->
                        watchTabPageModel.groupInfo?.let {
                            indexPosition = if (watchlistType == 1) {
                                WatchStateManager.fund().indexOfGroup(it);
                            } else
                                WatchStateManager.stock().indexOfGroup(it);
                    }
                }
                if (indexPosition >= 0 && curPos != indexPosition) {
                    viewPager?.currentItem = indexPosition;
                }
                viewPagerAdapter?.reloadFragments()
                viewPagerAdapter?.refreshMainTab()
            }
            4 -> {
                // Tabs only, with no pager reset.
                updateGroupListViews(true);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate refersh group")
        // Only login and logout reload; LIST_REFRESH also shows the loading view.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            startRequestWatchGroupList(HttpRequestType.LIST_REFRESH)//切换账号成功后更新界面
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.d(
            TAG,
            "TESTPV== onInVisible containerfragment isHidden=" + isHidden + " isfund=" + (watchlistType == 1)
        )
        val curFrag = currentItemFragment
        // Clears the current page's visible hint when this container becomes invisible while not
        // hidden, unless the page already reports isVisibleInPager false.
        if (!isHidden && curFrag != null && curFrag.isAdded && curFrag != null && curFrag?.isVisibleInPager != false) {
            curFrag?.userVisibleHint = false;
        }
    }

    /**
     * 视图创建完成后请求自选组列表
     */
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // First load uses the default LIST_INIT.
        startRequestWatchGroupList()
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.d(
            TAG,
            "TESTPV== onVisible containerfragment isHidden=" + isHidden + " isfund=" + (watchlistType == 1)
        )
        val curFrag = currentItemFragment
        // Mirror of onInVisible: sets the hint unless the page already reports isVisibleInPager
        // true.
        if (!isHidden && curFrag != null && curFrag.isAdded && curFrag != null && curFrag?.isVisibleInPager != true) {
            curFrag?.userVisibleHint = true;
        }

    }

    override fun seekToScreenTop() {
        scrollTopAndRefresh(2)
    }

    fun seekToScreenTopAuto() {
        scrollTopAndRefresh(1)
    }

    fun startRequestWatchGroupList(type: HttpRequestType? = HttpRequestType.LIST_INIT) {
        XbLog.d(TAG, "startRequestWatchGroupList")
        // LIST_INIT shows no loading view; any other type, null included, does. No request is made
        // while presenter is null.
        if (type != HttpRequestType.LIST_INIT) {
            showLoadingView()
        }
        presenter?.loadWatchGroups(type, watchlistType)
    }

    override fun statisticPageView() {
        // A page view is counted only when the parent pager shows this container's tab.
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    /**
     * 切换到系统分组tab
     */
    fun switchToWatchTab() {
        val sysPos = getSysGroupIndex()
        viewPager?.currentItem = sysPos
    }

    /**
     *组tab更改请求后
     *
     */
    fun updateGroupListViews(
        hasCachedGroupData: Boolean = false,
        refreshPager: Boolean = false,
        limitMax: Boolean = false,
    ) {
        checkActivityValid {
            // hasGroupsCached is only ever set to true here and never reset.
            if (hasCachedGroupData) {
                hasGroupsCached = hasCachedGroupData;
            }
            updateGroupTabLayout();
            if ((refreshPager) && viewPager != null) {
                // Keeps every other page alive, e.g. 5 groups give 4 and 1 group gives 1; the
                // limit is raised only when limitMax is set and never lowered.
                val newLimit = Math.max(1, watchGroupList.size - 1);
                if (limitMax && viewPager!!.offscreenPageLimit < newLimit) {
                    viewPager?.offscreenPageLimit = newLimit
                }
                // The fragments are reset after the limit change so pages come from the current
                // watchGroupList.
                viewPagerAdapter?.resetFragments()
            }
        }
    }


    override fun initPresenter(): DealWatchGroupPresenter? {
        return DealWatchGroupPresenter(this)
    }

    /**
     * 自选组列表请求结果
     *
     * @param watchGroupDataModel 自选分组信息
     */
    override fun onGetWatchGroupResult(
        reqType: HttpRequestType?,
        isSuccess: Boolean,
        watchGroupDataModel: WatchGroupDataModel?,
        statusError: StatusError?,
    ) {
        if (vwMaskView != null) {
            // The mask goes back to content first; the error state is shown again below on
            // failure.
            vwMaskView?.showContent();
        }
        dismissLoadingView()
        if (isSuccess) {
            // Cleared before the new groups go to the state manager for this type, which was given
            // watchGroupList in initParam; the rebuild then reads that list.
            watchGroupList.clear()
            if (watchlistType == 1) {
                WatchStateManager.fund().updateGroups(watchGroupDataModel?.fund?.list)
            } else {
                WatchStateManager.stock().updateGroups(watchGroupDataModel?.stock?.list)
            }
            updateGroupListViews(true, true, true);
        } else {
            // On failure watchGroupList keeps its earlier groups.
            BusinessUtils.showError(statusError)
            vwMaskView?.showError();
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_deal_watch_stock_container;
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): WatchStockContainerFragment {
            // Both the bundle and the field get the type, so initParam finds the same value on
            // first creation and after recreation.
            val fragment = WatchStockContainerFragment()
            val args = Bundle()
            args.putInt("watchlistType", type)
            fragment.arguments = args
            // The type is set on the field and kept in the arguments, so initParam can restore it
            // after the fragment is recreated.
            fragment.watchlistType = type
            return fragment
        }
    }

    /**
     * Runs after the property initializers above it, so TAG is set.
     */
    init {
        BASE_LOG_TAG = TAG
    }
}
