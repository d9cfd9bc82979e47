/*
 * Hosts a horizontal pager of hotspot category pages, with a left-aligned tab indicator bound to
 * that pager. Categories come from HomeDataCache when the view is created, or else from the
 * presenter's loadCategories request. On success the result goes to HotspotCache, and
 * updateGroupListViews rebuilds the tabs and the pager. pageDataList is one list instance shared
 * with HotspotCache.tabPages, the navigator adapter and the page adapter. Sticky EventBus events
 * for category changes and for login or logout trigger rebuilds, page jumps and refreshes.
 * Visibility and scroll-to-top calls are passed on to the page fragment at the current position.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment.hotspot

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.course.presenter.HomeDataCache
import app.hotspot.presenter.CategoryListView
import app.hotspot.presenter.HotspotCache
import app.hotspot.presenter.HotspotCategoryPresenter
import app.hotspot.presenter.HotspotTabPageAdapter
import app.post.callback.RecyclerPoolProvider
import app.util.BusinessUtils
import app.util.IndicatorPagerBinder
import app.util.NavigatorClickListener

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.model.EventBusHotspotCategoryChange
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.model.HotspotTabPageModel
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.tabnavigator.GravityLeftTabNavigator
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.util.HotspotNavigatorAdapter

import net.lucode.hackware.magicindicator.MagicIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HotspotContainerFragment : BaseFragment<CategoryListView, HotspotCategoryPresenter>(), CategoryListView,
    ISeekToScreenTopView, ISeekToScreenTopAndRefresh, NavigatorClickListener,
    RecyclerPoolProvider {
    private val TAG = "HotspotContainerFragment"
    // 共享ItemFragment的RecyclerView.RecyclerPool
    private val recyclerViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    internal var viewPager: VerticalCompatHoriViewPager? = null
    private var tabBarLayout: MagicIndicator? = null
    internal var viewPagerAdapter: HotspotTabPageAdapter? = null
    private var viewSetting: View? = null
    private var vwMaskView: XbCustomErrorMaskView? = null
    private var tabBarNavigator: GravityLeftTabNavigator? = null
    /**
     * Set to true by updateGroupListViews when cached group data is reported; nothing in this
     * class sets it back to false.
     */
    internal var hasGroupsCached: Boolean = false

    /**
     * The same instance is handed to HotspotCache, HotspotNavigatorAdapter and
     * HotspotTabPageAdapter, so it must be changed in place, never replaced.
     */
    internal val pageDataList = mutableListOf<HotspotTabPageModel>()

    /**
     * Sets the base class's log tag when the object is constructed, before any lifecycle callback
     * runs.
     */
    init {
        BASE_LOG_TAG = "HotspotContainerFragment"
    }

    override fun initPresenter(): HotspotCategoryPresenter? {
        return HotspotCategoryPresenter(this)
    }

    // 当前页对应的分类
    private val currentGroupInfo: HotspotCategory?
        get() = getItemOfPos(viewPager?.currentItem ?: 0)?.getPageModel()?.hotspotCategory

    /**
     * Falls back to position 0 while the pager is null; the result is null until the adapter
     * exists.
     */
    private val currentItemFragment: AbsHotspotFragment?
        get() {
            val pos = viewPager?.currentItem ?: 0
            return viewPagerAdapter?.getFragmentAt(pos)
        }

    private fun getItemOfPos(pos: Int): AbsHotspotFragment? {
        return viewPagerAdapter?.getFragmentAt(pos)
    }

    /**
     * Takes Any? so that a null page, or one that does not implement ISeekToScreenTopAndRefresh,
     * is simply ignored.
     */
    private fun seekToListTop(fragment: Any?) {
        if (fragment is ISeekToScreenTopAndRefresh) {
            fragment.seekToScreenTopAndRefresh()
        }
    }

    /**
     * Only non-initial requests show the loading view, so the first load and the mask retry load
     * quietly; onGetHotspotCategoryListResult dismisses it in both outcomes.
     */
    private fun startRequestHotspotCategoryList(requestType: HttpRequestType = HttpRequestType.LIST_INIT) {
        XbLog.v(TAG, "startRequestHotspotCategoryList")
        if (requestType != HttpRequestType.LIST_INIT) {
            showLoadingView()
        }
        presenter?.loadCategories(requestType);
    }

    private fun initTabIndicator() {
        // tab样式
        tabBarNavigator = GravityLeftTabNavigator(context)
        tabBarNavigator?.scrollPivotX = 0.65f
        // The adapter reads pageDataList directly, so calling notifyDataSetChanged after changing
        // the list is enough to redraw the tabs.
        tabBarNavigator?.adapter = HotspotNavigatorAdapter(pageDataList, this)

        tabBarLayout?.navigator = tabBarNavigator
        // viewPager 和 magicIndicator 联动
        IndicatorPagerBinder.bind(tabBarLayout, viewPager)
    }

    /**
     * Redraws only the tab strip; the pager pages are rebuilt separately through resetTabs.
     */
    fun updateGroupTabLayout() {
        tabBarNavigator?.notifyDataSetChanged()
    }

    override fun getRecyclerViewPool() : RecyclerView.RecycledViewPool {
        return recyclerViewPool
    }

    // 获取所有分组中类型为不限的分组的位置
    fun getTypeAllIndex(): Int {
        // Returns the first matching position, or -1 when no page is of that type; a page with a
        // null category never matches.
        for (i in pageDataList.indices) {
            if (pageDataList[i].hotspotCategory?.isTypeAll() ?: false) {
                return i
            }
        }
        return -1
    }

    // 获取类型为选集
    fun getTypeChooseIndex(): Int {
        // Same scan as getTypeAllIndex, but for the choose type, with -1 when nothing matches.
        for (i in pageDataList.indices) {
            if (pageDataList[i].hotspotCategory?.isChooseType() ?: false) {
                return i
            }
        }
        return -1
    }

    override fun initListener() {
        // Both subscriptions are sticky, so the latest posted events arrive as soon as this
        // registration runs; onDestroy unregisters.
        EventBus.getDefault().register(this)

        vwMaskView?.setOnClickListener { v ->
            // 点击重新加载分类列表
            startRequestHotspotCategoryList(HttpRequestType.LIST_INIT)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun initParam() {
        super.initParam()
        // The cache holds a reference to this list, not a copy made here.
        HotspotCache.tabPages = this.pageDataList
    }

    override fun initView(view: View) {
        // 初始化业务view
        tabBarLayout = view.findViewById(R.id.magic_indicator)
        viewSetting = view.findViewById(R.id.topicSetting)
        viewPager = view.findViewById(R.id.viewPager)
        vwMaskView = view.findViewById(R.id.vw_maskView)
        // Starts low; updateGroupListViews raises the limit once the categories are known.
        viewPager?.offscreenPageLimit = 1

        viewPagerAdapter = HotspotTabPageAdapter(childFragmentManager)
        viewPagerAdapter!!.setTabModels(this.pageDataList)
        viewPager?.adapter = viewPagerAdapter
        initTabIndicator()
    }

    /**
     * 当前是否是当前展示的 pager 页面
     */
    fun isViewPagerCurrent(pageIndex:Int=-1): Boolean {
        val pf = parentFragment
        // mainTab 页面是否是当前展示的
        val flag = (pf is MainTabFragment) && pf.isViewPagerCurrent(3)
        if (flag) {
            XbLog.v(TAG, "isViewPagerCurrent HotspotContainerFragment pageIndex=$pageIndex viewPagerCurrent=${viewPager?.currentItem}")
            // 当前选中的 tab 是否是 pageIndex
            if (viewPager?.currentItem == pageIndex) {
                return true
            }
        }
        return false
    }

    /**
     * Tapping the selected tab scrolls that page to the top and refreshes it; any other tab
     * switches pages. For example, if the pager is on 2, tapping 2 refreshes page 2 and tapping 4
     * moves to page 4.
     */
    override fun onClickNavigatorListener(index: Int) {
        checkActivityValid {
            if (viewPager != null) {
                // 当前的pager位置
                val groupPos = viewPager!!.currentItem
                // 如果原有的页数和自己点击的位置相同，就置顶
                if (groupPos == index) {
                    // 置顶刷新
                    seekToListTop(getItemOfPos(index))
                } else {
                    // 如果不是，则切换viewPager视图
                    viewPager!!.currentItem = index
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusHotspotCategoryGroupChange(data: EventBusHotspotCategoryChange?) {
        XbLog.v(TAG, "onEventBusHotspotCategoryChange data=${data}")
        // A null event or an action outside 1–5 does nothing. Actions 1 and 2 rebuild the pager;
        // actions 3 and 4 only redraw the tabs.
        when (data?.action) {
            1 -> updateGroupListViews(hasCachedGroupData = true, refreshPager = true, limitMax = true)
            2 -> {
                // The position is read before the rebuild. If the user was on the page the event
                // names, the pager moves to the "all" tab: on 3 with index 3 and "all" at 0, it
                // jumps to 0.
                val pos = viewPager?.currentItem
                updateGroupListViews(hasCachedGroupData = true, refreshPager = true, limitMax = true)
                val typeAllIndex = getTypeAllIndex()
                if (
                    pos != null && pos == data.index && pos != typeAllIndex ) { // 设置跳转 当前页面
                    viewPager?.currentItem = typeAllIndex
                }
            }
            3 -> {
                // After the tab redraw, any page except the "all" page is scrolled to the top and
                // refreshed.
                val currentPos = viewPager?.currentItem ?: 0
                updateGroupListViews(hasCachedGroupData = true)
                // 如果当前页不是不限分组，就置顶并刷新这个页面
                if (currentPos != getTypeAllIndex()) {
                    val item = getItemOfPos(currentPos)
                    item?.seekToScreenTopAndRefresh()
                }
            }
            4 -> updateGroupListViews(hasCachedGroupData = true)
            5 -> {
                // 先刷新全部的tab
                updateGroupTabLayout()
                // 在缓存中查找当前分类的位置
                val pos = if (viewPager != null) viewPager!!.currentItem else 0
                val cate = pageDataList.getOrNull(pos)?.hotspotCategory
                val index = if (cate != null)  HotspotCache.indexOfCategory(cate) else -1
                if (index >= 0 && pos !=  index) {
                    viewPager?.currentItem = index
                }
                viewPagerAdapter?.reloadTabs()
                viewPagerAdapter?.refreshCurrentTab()
            }
        }
    }

    /**
     * 登录/退出时重新获取分类
     */
    @Subscribe(threadMode = ThreadMode.MAIN ,sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.v(TAG, "onEventUserDataUpdate refersh group")
        // Any other update type is ignored; LIST_REFRESH makes the loading view appear.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            startRequestHotspotCategoryList(HttpRequestType.LIST_REFRESH)
        }
    }

    /**
     * 获取热点的分类title列表
     */
    override fun onGetHotspotCategoryListResult(
        requestType:HttpRequestType?,
        isSuccess: Boolean,
        hotspotCategoryList: List<HotspotCategory>?,
        statusError: StatusError?
    ) {
        // The mask and the loading view are cleared before branching, and the mask returns to its
        // error state only on failure.
        vwMaskView?.showContent()
        dismissLoadingView()
        if (isSuccess) {
            // The shared list is emptied before the cache is given the new categories; the rebuild
            // then uses limitMax to keep the pages alive.
            this.pageDataList.clear()
            HotspotCache.updateCategories(hotspotCategoryList)
            updateGroupListViews(hasCachedGroupData = true, refreshPager = true, limitMax = true)
        } else {
            BusinessUtils.showError(statusError)
            vwMaskView?.showError()
        }
    }

    // fragment可见状态
    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible containerfragment isHidden=${isHidden} ")
        val current = currentItemFragment
        // Clears the hint only when isVisibleInPager is not false, which means true or null.
        if (!isHidden && current != null && current.isAdded && current.isVisibleInPager != false) {
            current.userVisibleHint = false
        }
    }


    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        val list = HomeDataCache.hotspotCategories
        // A non-empty cached list goes through the same result handler as a successful request, so
        // the network is skipped.
        if (list == null || list.isEmpty()) { // 如果不存在，需要进行网络请求来查询
            startRequestHotspotCategoryList()
        } else {
                XbLog.v(TAG, "preloadHotspotCategoryList")
            onGetHotspotCategoryListResult(
                HttpRequestType.LIST_INIT,
                true,
                HomeDataCache.hotspotCategories
            )
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible containerfragment isHidden=${isHidden} ")
        val current = currentItemFragment
        // Unlike onInVisible, this does not check isVisibleInPager before setting the hint.
        if (!isHidden && current != null && current.isAdded) {
            current.userVisibleHint = true
        }
    }

    override fun seekToScreenTop() {
        val current = currentItemFragment
        current?.seekToScreenTop()
    }

    override fun seekToScreenTopAndRefresh(requestType:HttpRequestType?, refreshType : Int) {
        val current = currentItemFragment
        current?.seekToScreenTopAndRefresh(requestType, refreshType)
    }

    // 回到不限
    fun switchToTypeAllTab() {
        // Passes -1 to the pager when no "all" tab exists.
        viewPager?.currentItem = getTypeAllIndex()
    }

    /**
     * 更新小组的viewPager分页与tabLayout
     *
     * @param hasCachedGroupData 是否已经有自定义的组缓存数据
     */
    fun updateGroupListViews(hasCachedGroupData:Boolean=false, refreshPager:Boolean=false, limitMax : Boolean = false) {
        checkActivityValid {
            if (hasCachedGroupData) {
                hasGroupsCached = true
            }
            updateGroupTabLayout()  // 设置tab样式
            if( refreshPager && viewPager != null) { // 重新显示所有tab
                val tabLength = if(pageDataList.size > 1) {pageDataList.size-1} else {1}
                if (  limitMax) {
                    if (viewPager!!.offscreenPageLimit < tabLength) {
                        viewPager?.offscreenPageLimit = tabLength
                    }
                }
                viewPagerAdapter?.resetTabs()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): HotspotContainerFragment {
            // Always attaches an empty argument Bundle.
            val fragment = HotspotContainerFragment()
            fragment.arguments = Bundle()
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_topic_list
    }

}
