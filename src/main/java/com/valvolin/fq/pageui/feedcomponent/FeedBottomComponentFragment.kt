/*
 * Shows a feed list inside a FeedComponentBottomSheetDialogFragment, which it finds by scanning
 * the activity's fragment manager. It reads bizType, bizCode, topicId, sort type and page name
 * from that parent, and sends back the loading view, the total count and the confirmed sort type.
 * On the first load the list comes from the SearchState singleton if its saved keys match;
 * otherwise it comes from presenter.requestComponentData. saveCacheData writes the list and scroll
 * position into SearchState, so a later instance with the same keys can restore them. A sort
 * switch sets a flag that the next fetches read and that a successful result clears.
 */
package com.valvolin.fq.pageui.feedcomponent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import cn.udesk.R
import com.valvolin.common.base.BaseEventActivity
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.SimpleFeedListFragment
import app.search.state.SearchState
import app.util.FeedCardHelper

class FeedBottomComponentFragment : SimpleFeedListFragment(){

    private var bizType = 0
    private var bizCode: String? = null

    /**
     * 是否使用缓存数据
     */
    private var isUserCacheData = false

    /**
     * -1 means no sort switch is pending; it is reset to -1 once a switched request succeeds.
     */
    private var switchSortType = -1//携带排序的切换

    /**
     * Only a positive sortType passed to startRequestFeedListBySwitchSortType sets this; it is
     * cleared only on a successful result, so after a failure later refreshes still use
     * switchSortType.
     */
    private var isSwitchSortTypeRequest = false //是切换类型请求

    init {
        TAG = "FeedBottomComponentFragment"
    }

    companion object {
        /**
         * pageType is stored in xbPageType here, but initParam replaces it with
         * PAGE_TYPE_FEED_BOTTOM_COMPONENT_PAGE whenever it runs.
         */
        fun newInstance(
            args: Bundle? = null,
            pageType: Int = 0

        ): FeedBottomComponentFragment {

            val fragment = FeedBottomComponentFragment()
            fragment.arguments = args
            fragment.xbPageType = pageType
            return fragment
        }

    }

    override fun initParam() {
        super.initParam()
        XbLog.d(TAG, "FeedBottomComponent initParam ")
        // Each parent lookup falls back to a default (0, null, 0L) if the bottom sheet isn't
        // found, so this must run while the sheet is in the activity's fragment manager.
        bizType = getBizTypeFromParentFragment()
        bizCode = getBizCodeFromParentFragment()
        topicId = getTopicIdFromParentFragment()
        xbPageType = XbPageType.PAGE_TYPE_FEED_BOTTOM_COMPONENT_PAGE
        xbFragmentPageName = getPageNameFromParentFragment()
        //是否使用缓存数据 bizType、bizCode、topicId都相同才读取缓存
        val cacheState = SearchState
        // The cache is read only if all three keys match what saveCacheData stored, e.g. a save
        // with bizType 2, bizCode "a", topicId 5 is reused only by a fragment with those same
        // three values.
        isUserCacheData = cacheState.selectedIndex == bizType  &&  cacheState.title == bizCode && cacheState.timestamp == topicId
        if(1 == bizType){
            isReferenceViewGone = true
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true,true)
        this.setViewCreatedDataLoading(true)
    }

    override fun initListener() {
        super.initListener()
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.d(TAG, "fetchDataWithCusPresenter")
        // Only LIST_INIT can be served from the cache; refresh and load-more always go to the
        // presenter.
        if(HttpRequestType.LIST_INIT == requestType ){
            //是否使用缓存数据
            if (isUserCacheData) {
                XbLog.d(TAG, "fetchDataWithCusPresenter userCacheData")
                val cacheState = SearchState
                processDataList(requestType, true, cacheState.items)
                val list = cacheState.items
                if (!list.isNullOrEmpty()) {
                    // This is true when visibleCount > 0, or when it is 0 and totalCount > 0.
                    // visibleCount holds the first visible position and totalCount that item's
                    // pixel top. Example: position 0 with top -120 gives no scroll, while position
                    // 3 with top -40 scrolls to 3 with offset -40. A -1 position is skipped.
                    if(cacheState.visibleCount == 0 && cacheState.totalCount > 0 || (cacheState.visibleCount > 0)){  //不是首位
                        //加载缓存 定位当前第一个
                        mLinearLayoutManager.scrollToPositionWithOffset(cacheState.visibleCount, cacheState.totalCount)
                    }
                }
            } else {
                // The offset is pageNo * smallPageSize (pageNo 2, size 10 gives 20) and the cursor
                // id is 0 on the first load.
                presenter?.requestComponentData(requestType,if(isSwitchSortTypeRequest) switchSortType else getSortTypeFromParentFragment(),bizType,bizCode,topicId,pageNo * smallPageSize,0L,smallPageSize)
            }
        }else{
            // Load-more uses the last card's id from cardList as the cursor; any other request
            // type sends 0.
            val lastId = if(HttpRequestType.LIST_LOAD_MORE == requestType) FeedCardHelper.findLastCardId(cardList) else 0L
            presenter?.requestComponentData(requestType,if(isSwitchSortTypeRequest) switchSortType else getSortTypeFromParentFragment(),bizType,bizCode,topicId,pageNo * smallPageSize,lastId,smallPageSize)
        }

    }


    /**
     * The pull-refresh loading indicator is drawn by the parent sheet, not by this list.
     */
    override fun showOtherRefreshLoading() {
        getFeedComponentBottomFragment()?.showLoadingView()
    }

    override fun dismissOtherRefreshLoading() {
        getFeedComponentBottomFragment()?.dismissLoadingView()
    }

    /**
     * Does nothing if this fragment isn't added or fragmentManager is null;
     * commitAllowingStateLoss lets the hide commit even after state is saved, and any exception is
     * logged and dropped.
     */
    fun hideFeedBottomComponentFragment(fragmentManager:FragmentManager?=null,inPanelContainer: View?=null) {
        if(isAdded){
            fragmentManager?.let {
                val ft: FragmentTransaction = fragmentManager.beginTransaction()
                ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                ft.hide(this)
                try {
                    ft.commitAllowingStateLoss()// 允许状态丢失
                } catch (e: Exception) {
                    XbLog.e(
                        TAG,
                        "hideFeedBottomComponentFragment exception=" + e.message
                    )
                }
            }
        }

    }


    fun showFeedBottomComponentFragment(fragmentManager:FragmentManager?=null,inPanelContainer: View?=null){
        if(isAdded){
            fragmentManager?.let {
                // The panel container is made visible before the show transaction is committed.
                if(inPanelContainer!=null){ inPanelContainer.visibility = View.VISIBLE }
                val ft = fragmentManager.beginTransaction()
                ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                ft.show(this)
                try {
                    ft.commitAllowingStateLoss() // 允许状态丢失
                } catch (e: Exception) {
                    XbLog.e(
                        TAG,
                        "showFeedBottomComponentFragment exception=" + e.message
                    )
                }
            }
        }
    }

    //切换排序类型
    fun startRequestFeedListBySwitchSortType(sortType: Int=0) {
        // A sortType of zero or less is ignored; the list jumps to the top before the refresh.
        if (sortType > 0) {
            isSwitchSortTypeRequest = true
            switchSortType = sortType
            recyclerView.scrollToPosition(0)
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }


    override fun onGetFeedDataListResult(requestType: HttpRequestType?,isSuccess: Boolean,feedDataList: FeedDataInfoList?,sortType:Int,statusError: StatusError?,) {
        if(isSuccess){
            // The total is saved on every successful result, load-more included; a null list or
            // total records 0.
            SearchState.pageIndex = feedDataList?.total?: 0 //记录总数
            updateFeedCountNum(feedDataList?.total?:0)
            // The parent's sort control is updated only after a switched request succeeds, using
            // the sortType returned in the result.
            if(isSwitchSortTypeRequest){
                updateSortType(sortType)
                isSwitchSortTypeRequest = false
                switchSortType = -1
            }
        }
        super.onGetFeedDataListResult(requestType,isSuccess,feedDataList,sortType,statusError)
    }

    /**
     * 获取父视图的类型
     */
    private fun getBizTypeFromParentFragment(): Int {
        val feedComponentFragment = getFeedComponentBottomFragment()
        return feedComponentFragment?.getBizType() ?: 0
    }

    /**
     * 获取父视图的bizcode
     */
    private fun getBizCodeFromParentFragment(): String? {
        val feedComponentFragment = getFeedComponentBottomFragment()
        return feedComponentFragment?.bizCode
    }

    /**
     * 获取父视图的topicId
     */
    private fun getTopicIdFromParentFragment(): Long {
        val feedComponentFragment = getFeedComponentBottomFragment()
        return feedComponentFragment?.getTopicId() ?: 0L
    }

    /**
     * 获取父视图的排序类型
     */
    private fun getSortTypeFromParentFragment(): Int {
        val feedComponentFragment = getFeedComponentBottomFragment()
        // Falls back to sort type 1 if the parent sheet isn't found.
        return feedComponentFragment?.getSortType() ?: 1
    }

    /**
     * 获取父视图的页面名称
     */
    private fun getPageNameFromParentFragment(): String? {
        val feedComponentFragment = getFeedComponentBottomFragment()
        return feedComponentFragment?.bizPageName
    }

    /**
     * Returns the first matching fragment among the activity's top-level fragments. Returns null
     * if the activity isn't a BaseEventActivity, is finishing, has no match, or if an exception is
     * thrown.
     */
    private fun getFeedComponentBottomFragment():FeedComponentBottomSheetDialogFragment?{
        try {
            val baseActivity  = activity as? BaseEventActivity
            if(baseActivity!=null && !baseActivity.isFinishing){
                for (fragment in baseActivity.supportFragmentManager.fragments) {
                    if (fragment is FeedComponentBottomSheetDialogFragment) {
                        return fragment
                    }
                }
                return null
            }else{
                return null
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 更新父视图的数量
     */
    private fun updateFeedCountNum(num:Int=0){
        XbLog.d(TAG,"FeedBottomComponent updateFeedCountNum postCount="+num)
        getFeedComponentBottomFragment()?.updateFeedCountNum(num)
    }

    /**
     * 同时更新排序
     */
    private fun updateSortType(sortType: Int = 0) {
        //更新排序类型
        XbLog.d(TAG,"FeedBottomComponent updateSortType type="+sortType)
        if(sortType > 0){
            getFeedComponentBottomFragment()?.updateSortType(sortType)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 保存当前列表数据与滚动位置到缓存
     */
    fun saveCacheData(){
        val cacheState = SearchState
        // The state is cleared first, so an empty mHttpDataList leaves only an empty items list
        // and no keys.
        cacheState.clear()
        if(cacheState.items == null){
            cacheState.items = java.util.ArrayList()
        }
        if(mHttpDataList.isNotEmpty()){
            cacheState.items?.addAll(mHttpDataList)
            // findFirstVisibleItemPosition gives -1 when no item is visible; totalCount is then
            // left unset.
            cacheState.visibleCount = mLinearLayoutManager.findFirstVisibleItemPosition()
            // This is the pixel top of the first visible item, usually zero or negative when it is
            // partly scrolled off; it falls back to 0 if the view can't be found.
            if(cacheState.visibleCount >= 0){ cacheState.totalCount = mLinearLayoutManager.findViewByPosition(cacheState.visibleCount)?.top?: 0 }
            cacheState.selectedIndex = bizType
            cacheState.title = bizCode
            cacheState.timestamp = topicId
        }
    }

    /**
     * Reports the choice made in initParam, which is whether the initial load came from
     * SearchState.
     */
    fun checkIsUserCacheData(): Boolean {
        return isUserCacheData
    }
}
