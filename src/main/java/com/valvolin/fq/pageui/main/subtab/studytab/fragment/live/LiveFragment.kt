/*
 * Shows the live streams on air now, upcoming previews that can be reserved, and a replay area run
 * by a child LiveItemFragment. The replay area is filtered by tag or anchor tabs and by sort
 * order. A request goes from startRequest to LiveAndOrderPresenter, then to onGetLiveAndOrder,
 * which fills the two horizontal lists. Except for LIST_OTHER_REFRESH, it then asks
 * LiveHistoryTabPresenter for the tabs. onGetLiveHistoryTab builds the tab flow and attaches the
 * child fragment once. sortType, selectTabId and selectTabType are shared state that
 * updateLiveHistoryFragment passes to the child whenever a sort button or tab changes.
 */
package com.valvolin.fq.pageui.main.subtab.studytab.fragment.live

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.model.LiveBannerAndPreviewModel
import com.valvolin.common.model.LiveHistoryTabModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.live.card.adapter.LiveHomeLivingAdapter
import com.valvolin.fq.pageui.main.subtab.live.card.adapter.LiveHomePreviewAdapter
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import app.common.navigation.loginIntent
import app.course.presenter2.LiveHistoryTabPresenter
import app.course.presenter2.LiveSubscribePresenter
import app.course.view.LiveHistoryTabView
import app.course.view.LiveSubscribeView
import home.vip.callback.LiveAndOrderCallback
import app.home.vip.tab.LiveAndOrderPresenter
import app.util.BusinessUtils
import app.util.ViewLayoutUtil
import kotlinx.android.synthetic.main.fragment_live.*

/**
 * 研学-直播
 */
class LiveFragment : BaseFragment<Any, BasePresenter<Any>>(),LiveAndOrderCallback,
    LiveHistoryTabView, LiveSubscribeView, ISeekToScreenTopAndRefresh,ICardItemClickListener {
    // Tag used for every XbLog call in this class.
    private val TAG = "LiveFragment"
    // Enables page-view statistics under this page name; statisticPageView below only reports
    // while this page is the pager's current page.
    init {
        xbFragmentPageName = "发现-直播"
        enableStatisticPageView = true
    }
    // Adapter for the on-air row; it also gets this fragment as its card click listener.
    private var mLivingAdapter: LiveHomeLivingAdapter? = null
    // Adapter for the preview row; its items are marked reserved in updateLiveSubscribe.
    private var mLiveForeshadowAdapter: LiveHomePreviewAdapter? = null
    // Created in initPresenter, then detached and set to null in onDestroy, like the two
    // presenters below.
    private var mLiveAndOrderPresenter: LiveAndOrderPresenter? = null
    private var mLiveHistoryTabPresenter: LiveHistoryTabPresenter? = null
    private var mLiveSubscribePresenter: LiveSubscribePresenter? = null
    //回放类型：1最热，2最新
    private var sortType = 2
    // Last tab model received, stored even when that load failed; tab clicks and
    // switchLiveHistoryTab read positions from it.
    private var liveHistoryTabModel: LiveHistoryTabModel? = null

    // Created once in initParam and attached to layout_fragment by loadLiveHistoryFragment; later
    // filter changes reach it only through updateLiveHistoryFragment.
    private var liveItemListFragment: LiveItemFragment? = null

    //tabId
    private var selectTabId = -1L
    //tabType:0类型，1主播，use selectTabId == -1 and selectTabType == -1
    private var selectTabType = -1
    companion object {
        /**
         * 构造方法
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): LiveFragment {
            // The bundle is stored as arguments unchanged.
            val fragment = LiveFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // LIST_INIT is the one request type that makes startRequest show the loading mask.
        startRequest(HttpRequestType.LIST_INIT)
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_live
    }

    override fun initListener() {
        // Pull-to-refresh and tapping the mask both use LIST_REFRESH, and onGetLiveHistoryTab ends
        // the refresh animation only for that type.
        live_refresh.setOnRefreshListener {
            startRequest(HttpRequestType.LIST_REFRESH)
        }
        live_maskView?.setOnClickListener {
            startRequest(HttpRequestType.LIST_REFRESH)
        }
        btn_order_hot?.click {
            // Tapping the sort that is already active does nothing, so no repeat statistic or
            // reload is sent.
            if (sortType != 1) {
                //●	fq_live_list_play_back_area_bubble_click
                StatisticManager.fqLiveListPlayBackAreaBubbleClick(getString(R.string.text_live_sort_hot), getPageViewNameString())
                updateSortType(1)
                updateLiveHistoryFragment()
            }
        }

        btn_order_time?.click {
            if (sortType != 2) {
                //●	fq_live_list_play_back_area_bubble_click
                StatisticManager.fqLiveListPlayBackAreaBubbleClick(getString(R.string.text_live_sort_time), getPageViewNameString())
                updateSortType(2)
                updateLiveHistoryFragment()
            }
        }

        // The view's selected state after the click picks the branch. A selected tab copies its id
        // and type from the model at that position. Deselecting resets both to -1, which means no
        // tab filter.
        layout_tab_flow?.setOnItemClickListener { position, view ->
            //●	fq_live_list_play_back_area_bubble_click
            val name = liveHistoryTabModel?.getTagNameForPosition(position)
            StatisticManager.fqLiveListPlayBackAreaBubbleClick(name, getPageViewNameString())
            val isSelected = view.isSelected
            if (isSelected) {
                // A missing model gives -1, the same as no filter.
                selectTabId = liveHistoryTabModel?.getTagIdForPosition(position) ?: -1L
                selectTabType = liveHistoryTabModel?.getTagTypeForPosition(position) ?: -1
            }else{
                selectTabId = -1L
                selectTabType = -1

            }
            updateLiveHistoryFragment()
        }
    }
    override fun initParam() {
        super.initParam()
        // The child starts with the current sortType, which is 2 (newest) unless changed before
        // this call.
        liveItemListFragment = LiveItemFragment.newInstance(sortType = sortType)
    }
    override fun initPresenter(): BasePresenter<Any>? {
        mLiveAndOrderPresenter = LiveAndOrderPresenter(this)
        mLiveHistoryTabPresenter = LiveHistoryTabPresenter(this)
        mLiveSubscribePresenter = LiveSubscribePresenter(this)
        // No single presenter is returned; this fragment serves as the view for all three
        // presenters it keeps.
        return null
    }

    override fun initView(view: View) {
        initLiving()
        initLivePreview()
        initLayoutTabFlow()
        ViewLayoutUtil.setBoldText(live_vip_prefecture_text)
        // Marks the button for the starting sortType as selected.
        updateSortType(sortType)
    }

    override fun onLazyLoadData() {

    }

    // Each presenter is detached and set to null, so later ?. calls on it do nothing.
    override fun onDestroy() {
        super.onDestroy()
        mLiveAndOrderPresenter?.detachView()
        mLiveAndOrderPresenter = null
        mLiveHistoryTabPresenter?.detachView()
        mLiveHistoryTabPresenter = null

        mLiveSubscribePresenter?.detachView()
        mLiveSubscribePresenter = null
    }
    override fun onGetLiveAndOrder(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        data: HomeVipCardsContentModel?,
        statusError: StatusError?
    ) {
        // A null response hides both rows, but the adapters keep their old items.
        updateLiving(data?.livingList?.items)
        updateLivePreview(data?.liveModule)
        // LIST_OTHER_REFRESH comes from onVisible and onResume; it reloads only the on-air and
        // preview rows and leaves the tabs and replay list as they are.
        if (requestType != HttpRequestType.LIST_OTHER_REFRESH) {
            mLiveHistoryTabPresenter?.loadLiveHistoryTab(requestType)
        }
    }

    override fun onGetLiveHistoryTab(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveHistoryTabModel: LiveHistoryTabModel?,
        statusError: StatusError?
    ) {
        if (requestType == HttpRequestType.LIST_REFRESH) {
            // Only LIST_REFRESH starts the refresh animation, so only that type needs finishing.
            live_refresh?.finishRefresh()
        }
        // Shows content first; on failure the error state below replaces it.
        live_maskView?.showContent()

        // A first tag with id 0 gets the local "all" label in place of the server label.
        val first = liveHistoryTabModel?.tagList?.firstOrNull()
        if (first != null && first.id == 0L) {
            first.label = getString(R.string.text_live_history_all)
        }

        this.liveHistoryTabModel = liveHistoryTabModel

        // On success the float area appears, the tab row is rebuilt and the child is attached if
        // it is not already.
        if (isSuccess) {
            layout_float?.visibility = View.VISIBLE
            updateLayoutTabFlow()
            loadLiveHistoryFragment()
        } else {
            ViewLayoutUtil.hideView(live_vip_prefecture_text)
            // A blank or missing message falls back to the network-error string resource.
            if (statusError?.message?.isNotBlank() == true) {
                live_maskView?.showError(statusError?.message)
            } else {
                live_maskView?.showError(cn.udesk.R.string.net_exception)
            }
            BusinessUtils.showError(statusError)
        }
    }

    override fun onPostLiveSubscribeResult(
        isSuccess: Boolean,
        liveSn: String?,
        position: Int,
        statusError: StatusError?
    ) {
        // The loading view is dismissed on either outcome; a failure leaves the item unchanged.
        dismissLoadingView()
        if (isSuccess) {
            updateLiveSubscribe(liveSn, position)
        }
    }


    override fun onCardItemClick(
        position: Int,
        which: Int,
        vararg arg: Any?
    ) {
        // Only the reserve action is handled; other actions are ignored.
        when (which) {
            CardItemClickWhich.ACTION_LIVE_SUBSCRIBE_CLICK -> {
                // The first extra argument must be a LiveListItemDataModel; anything else is
                // silently ignored.
                val liveItemModel = arg.getOrNull(0)
                if (liveItemModel is LiveListItemDataModel) {
                    //●	fq_live_reserve_button_click
                    StatisticManager.fqLiveReserveButtonClick(liveItemModel.liveSn, liveItemModel.liveTitle)
                    // A user who is not logged in is sent to login and nothing is reserved, so
                    // they must tap again afterwards.
                    if (XbUserManager.isLogin()) {
                        showLoadingView()
                        mLiveSubscribePresenter?.postLiveSubscribe(liveItemModel.liveSn, position)
                    }else{
                        startActivityInKt { loginIntent(it) }
                    }
                }
            }
        }
    }
    override fun seekToScreenTopAndRefresh(
        requestType: HttpRequestType?,
        refreshType: Int
    ) {
        XbLog.v(TAG,"seekToScreenTopAndRefresh refreshType=$refreshType")
        // Scrolls the replay list to the top, expands the app bar without animation, then starts
        // the refresh layout's automatic refresh.
        seekToScreenTop()
        live_coordinator_app_bar?.setExpanded(true,false)
        live_refresh?.autoRefresh()
    }

    override fun statisticPageView() {
        // Page views are counted only while this fragment is pager page 1.
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG,"onVisible")
        // This call and the one in onResume share checkRefreshLiveAndOrder and its guard.
        checkRefreshLiveAndOrder()
    }

    /**
     * 从后台切换到前台进行刷新
     */
    override fun onResume() {
        super.onResume()
        XbLog.v(TAG,"onResume")
        checkRefreshLiveAndOrder()
    }

    /**
     * 检查当前内容是否可以进行刷新直播和预览
     */
    private fun checkRefreshLiveAndOrder(){
        XbLog.v(TAG,"checkRefreshLiveAndOrder")
        // Reloads only when this is the current pager page and the fragment was not paused and
        // resumed quickly.
        if (isViewPagerCurrent() && !isFragmentPausedResumeQuick) {
            XbLog.v(TAG,"checkRefreshLiveAndOrder startLiveAndOrder")
            mLiveAndOrderPresenter?.loadLiveAndOrder(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    /**
     * 切换到直播回放界面tabId和type
     */
    fun switchLiveHistoryTab(tabId: Long = 0L){
        // Finds the first tag whose id equals tabId; only tagList is searched, so anchors cannot
        // be targeted. The default 0 matches the "all" tag relabeled in onGetLiveHistoryTab.
        var index = -1
        liveHistoryTabModel?.tagList?.forEachIndexed { i, tagItemModel ->
            if (index < 0 && tagItemModel.id == tabId) {
                index = i
            }
        }
        // Collapses the app bar so the replay area takes the screen.
        live_coordinator_app_bar?.setExpanded(false,false)
        if (index >= 0) {
            // Child index equals tagList index because updateLayoutTabFlow adds every tag before
            // any anchor.
            val tabView = layout_tab_flow?.getChildAt(index)
            //如果不是选中状态点击Tab,否则切顶
            if (tabView == null || !tabView.isSelected) {
                // Scrolls to the top in both branches; an unselected tab is also clicked so that
                // it becomes selected.
                seekToTopLiveHistoryFragment()
                //触发选中
                tabView?.performClick()
            }else{
                seekToTopLiveHistoryFragment()
            }
        }
    }

    private fun startRequest(requestType: HttpRequestType = HttpRequestType.LIST_INIT) {
        // Only LIST_INIT shows the loading mask; other types keep the current content on screen.
        if (requestType == HttpRequestType.LIST_INIT) {
            live_maskView?.showLoading()
        }
        mLiveAndOrderPresenter?.loadLiveAndOrder(requestType)
    }

    private fun initLivePreview() {
        tv_live_preview_label?.setTextBold()
        // No adapter is created without a context, and the preview recycler then gets none.
        mLiveForeshadowAdapter = context?.let {
            LiveHomePreviewAdapter(this)
        }
        recycler_view_preview?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_view_preview?.setHasFixedSize(true)
        recycler_view_preview?.adapter = mLiveForeshadowAdapter
    }

    private fun initLiving() {
        tv_living_label?.setTextBold()
        mLivingAdapter = LiveHomeLivingAdapter(this)
        recycler_view_living?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_view_living?.setHasFixedSize(true)
        recycler_view_living?.adapter = mLivingAdapter
    }

    private fun initLayoutTabFlow() {
        // Tags wrap onto as many lines as they need.
        layout_tab_flow?.setSingleLine(false)
        layout_tab_flow?.setMaxLines(Int.MAX_VALUE)
    }
    private fun updateLiving(livingList: List<LiveListItemDataModel>? = null) {
        val isNoEmpty = !livingList.isNullOrEmpty()
        // The label needs more than one item, while the list needs at least one; for example, one
        // item shows the list without its label.
        tv_living_label?.setVisible((livingList?.size ?: 0) > 1)
        recycler_view_living?.setVisible(isNoEmpty)
        if (isNoEmpty) {
            mLivingAdapter?.setItems(livingList)
        }
    }

    private fun updateLivePreview(liveModule: LiveBannerAndPreviewModel? = null) {
        // The preview label and list show or hide together, based only on whether previewList has
        // items.
        val isNoEmpty = !liveModule?.previewList.isNullOrEmpty()
        tv_live_preview_label?.setVisible(isNoEmpty)
        recycler_view_preview?.setVisible(isNoEmpty)
        if (isNoEmpty) {
            tv_live_preview_label.text = liveModule?.subTitle
            mLiveForeshadowAdapter?.setItems(liveModule?.previewList)
        }
        // The placeholder shows only when both rows are hidden; this depends on updateLiving
        // having run first, as it does in onGetLiveAndOrder.
        view_empty_place?.setVisible(!isNoEmpty && recycler_view_living?.visibility != View.VISIBLE)
    }

    private fun updateLiveSubscribe(liveSn: String? = null, position: Int = -1) {
        //更新预约直播状态
        mLiveForeshadowAdapter?.getItem(position)?.let {
            it.subscribeStatus = 1
            val viewHolder = recycler_view_preview?.findViewHolderForAdapterPosition(position)
            if (viewHolder is LiveHomePreviewAdapter.PreviewViewHolder) {
                viewHolder.bindSubscribeState(it)
            }
        }
    }

    //回放类型：1最热，2最新
    private fun updateSortType(type: Int = 0) {
        // Logged so that ignored values are visible.
        XbLog.v(TAG,"updateSortType type=$type")
        // Values other than 1 or 2 change nothing; the default 0 is ignored.
        if (type == 1 || type == 2) {
            sortType = type
            btn_order_hot?.isSelected = type == 1
            btn_order_time?.isSelected = type == 2

        }
    }

    private fun loadLiveHistoryFragment() {
        try {
            liveItemListFragment?.run {
                // The isAdded check and the tag lookup keep the child from being added twice when
                // the tabs reload. Any exception from the transaction is logged and swallowed.
                if (!isAdded && this@LiveFragment.childFragmentManager.findFragmentByTag("LiveItemFragment") == null) {
                    this@LiveFragment.childFragmentManager.beginTransaction().add(R.id.layout_fragment, this, "LiveItemFragment")
                        .commit()
                }
            }
        } catch (e: Exception) {
            XbLog.v(TAG,e.toString())
        }
    }

    /**
     * 更新回放数据
     */
    private fun updateLiveHistoryFragment() {
        // Before the child is attached the change is not sent; it then runs with the sort it was
        // created with.
        liveItemListFragment?.run {
            if (isAdded) {
                startRequestAutoTypeByChange(this@LiveFragment.selectTabId,this@LiveFragment.selectTabType,this@LiveFragment.sortType)
            }
        }
    }

    private fun seekToTopLiveHistoryFragment() {
        liveItemListFragment?.run {
            // Only an attached child is scrolled.
            if (isAdded) {
                seekToScreenTop()
            }
        }
    }

    fun seekToScreenTop(){
        // Does nothing while this fragment is not added.
        if (!isAdded) return
        liveItemListFragment?.seekToScreenTop()
    }

    private fun updateLayoutTabFlow() {
        val model = liveHistoryTabModel
        // A null or empty model hides the tab row and keeps the old tab views.
        if (model == null || model.isEmpty()) {
            layout_tab_flow?.setVisibility(View.GONE)
            return
        }
        layout_tab_flow?.setVisibility(View.VISIBLE)
        // All tab views are rebuilt on each call: tags first, then anchors.
        layout_tab_flow?.clearViews()
        model.tagList?.forEach {
            val itemView = layoutInflater.inflate(R.layout.item_live_tab, null)
            val iconView = itemView.findViewById<View>(cn.udesk.R.id.iv_icon) as? SimpleDraweeView
            val labelView = itemView.findViewById<View>(R.id.tv_label) as? TextView
            iconView?.visibility = View.GONE
            labelView?.setText(it.label)
            layout_tab_flow?.addView(itemView)
            //判断是否初始化就选中
            if (this.selectTabId == it.id && this.selectTabType == 0) {
                layout_tab_flow?.setDefaultSelectedView(itemView)
            }
        }
        model.anchorList?.forEach {
            val itemView = layoutInflater.inflate(R.layout.item_live_tab, null)
            val iconView = itemView.findViewById<View>(cn.udesk.R.id.iv_icon) as? SimpleDraweeView
            val labelView = itemView.findViewById<View>(R.id.tv_label) as? TextView
            // The anchor icon shows only when headImgUrl has text.
            if (it.headImgUrl.isNullOrBlank()) {
                iconView?.visibility = View.GONE
            } else {
                iconView?.visibility = View.VISIBLE
                it.headImgUrl?.let { url -> iconView?.setImageURI(url) }
            }

            labelView?.setText(it.userNameFormat)
            layout_tab_flow?.addView(itemView)
            // An anchor whose userId equals selectTabId is preselected only when selectTabType is
            // 1.
            when (this.selectTabId){
                //判断是否初始化就选中
                it.userId -> {
                    if (this.selectTabType ==  1) {
                        layout_tab_flow?.setDefaultSelectedView(itemView)
                    }
                }
            }
        }
    }

    private fun isViewPagerCurrent():Boolean{
        // True only when the parent is a MainTabFragment whose pager is on page 1; any other
        // parent gives false.
        return (parentFragment as? MainTabFragment)?.isViewPagerCurrent(1) == true
    }

}
