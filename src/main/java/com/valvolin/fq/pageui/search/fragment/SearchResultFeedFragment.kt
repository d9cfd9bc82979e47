/*
 * Shows the discussion tab of search results. It takes the keyword from a SearchKeyDispatcher it
 * listens to, or else from the hosting SearchActivity, asks SearchFeedPresenter for a page of
 * results, and builds cards from them with FeedCardHelper. Results come back through
 * onGetSearchFeedResult, which passes them to processDataList and records load and show
 * statistics. A query that arrives while the tab is off screen only sets needRefresh, and
 * onVisible runs the request later. The dispatcher must be bound before initListener so the
 * fragment can register itself, and it unregisters in onDestroyView.
 */
package com.valvolin.fq.pageui.search.fragment

import android.view.View
import androidx.core.content.ContextCompat
import com.valvolin.common.model.XbPageType
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import i.v.c.d.u0.listener.SearchFeedResultListener
import i.v.c.d.u0.listener.SearchKeyListener
import app.search.presenter.SearchFeedPresenter
import app.exposure.manager.DetailExposureManager
import app.util.FeedCardHelper
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchResultFeedInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

//搜索结果讨论tab

class SearchResultFeedFragment  : AbsPostFeedVideoFragment<Any, SearchFeedResultListener, SearchFeedPresenter>() ,
    SearchFeedResultListener,
    ICardItemClickListener,
    SearchKeyListener {

    /**搜索事件分发器（用于观察词条变化完成接口重新请求）**/
    private var searchDispatchEventDelegate: SearchKeyDispatcher?=null
    private var searchKey:SearchKey?=null
    /**
     * Set when a query arrives while the tab is not visible in the pager; onVisible clears it and
     * reloads once the tab has been lazily loaded.
     */
    private var needRefresh = false
    private val xbPageType =XbPageType.PAGE_TYPE_SEARCH_POST

    override fun getExposureStaticManager(): AbsExposureStatisticManager? =
       DetailExposureManager

    init {
        xbFragmentPageName = "搜索结果-讨论页"
        enableStatisticPageView=true
    }

    companion object{

        const val TAG = "SearchResultFeedFragment"

    }

    /**
     * Reports a results-shown statistic for the current keyword and word type, with isHasResult
     * false unless given.
     */
    private fun appSearchResultsShow(isHasResult:Boolean=false){

        StatisticManager.appSearchResultsShow(searchKey?.keyword,
            isHasResult,"讨论",getPageViewNameString(),searchKey?.searchWordType)

    }

    /**
     * After the UI has rendered, it scrolls to the top and starts the refresh container's auto
     * refresh so the user sees the reload; before that, it sends a LIST_INIT request directly.
     */
    private fun startRequestAutoType(){
        if(isUiHasRendered){
            recyclerView.scrollToPosition(0)
            smartContainer.autoRefresh()
        }else{
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    private fun statisticSearchResultClick(contentId:String?=null){
        StatisticManager.appSearchResultsClick(searchKey?.keyword,"讨论",
            getPageViewNameString(),searchKey?.searchWordType,contentId,"讨论")
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        FeedCardHelper.buildCardList(list, cardList, xbPageType,
            getPageViewNameString(), isLoadMore)
    }

    fun bindSearchDispatchEventDelegate( searchDispatchEventDelegate: SearchKeyDispatcher?=null){
        this.searchDispatchEventDelegate=searchDispatchEventDelegate
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.run {
            setEmptyTextId(R.string.search_result_empty)
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Falls back to the activity's keyword when the dispatcher gave none or a blank one; if
        // the activity is not valid, searchKey stays null. The offset sent is pageNo *
        // smallPageSize, so page 2 with a size of 10 asks from item 20.
        if(searchKey==null||searchKey?.keyword.isNullOrBlank()){
            searchKey = getSearchKeyString()
        }

        (presenter as SearchFeedPresenter?)?.requestSearchFeed( requestType,searchKey?.keyword,pageNo * smallPageSize,smallPageSize)

    }

    fun getSearchKeyString():SearchKey?{
        return if (checkActivityValid()) {
            ((activity as? SearchActivity)?.searchKeyword)
        } else {
            null
        }
    }

    /**
     * Registers only if bindSearchDispatchEventDelegate was called first; otherwise this fragment
     * gets no keyword events.
     */
    override fun initListener() {
        super.initListener()
        //注册监听搜索事件
        searchDispatchEventDelegate?.addListener(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        //设置背景色清空
        mRootView?.setBackgroundColor(ContextCompat.getColor(XbBaseApplication.INSTANCE,R.color.xbc_transparent))
        enablePullRefreshAndLoadMore(true,true)
        enableSmartLayoutAutoLoadMore(true)
    }


    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // The click goes to the card click presenter first. Only a PostInfo or ArticleInfo as the
        // first argument adds a click statistic with its id; other items add none.
        mPostCardClickPresenter?.onCardItemClick(position,which,*arg)
        when(val curItem=arg.getOrNull(0)){
            is PostInfo->{
                statisticSearchResultClick(curItem.postId.toString())
            }
            is ArticleInfo->{
                statisticSearchResultClick(curItem.resourceId.toString())
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        searchDispatchEventDelegate?.removeListener(this)
    }

    override fun onGetSearchFeedResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        feedInfoList: List<SearchResultFeedInfo>?,
        statusError: StatusError?
    ) {
        // processDataList runs on failure too, while the load statistics below run only on
        // success. LIST_LOAD_MORE counts as loading history, with the empty flag set at size 0;
        // any other type, null included, counts as a "dropDown" new load.
        processDataList(requestType, isSuccess, feedInfoList)
        if(isSuccess){
            val size = feedInfoList?.size ?: 0
            if(requestType== HttpRequestType.LIST_LOAD_MORE){
                StatisticManager.fqTimelineLoadHistory(size,size==0,xbPageType,getFragmentPageName())
            }else{
                StatisticManager.fqTimelineLoadNew("dropDown",size,xbPageType,getFragmentPageName())
            }
        }
        // The show statistic is sent for first loads and refreshes only, and it is true only for a
        // successful, non-empty list.
        if(requestType!=HttpRequestType.LIST_LOAD_MORE){
            appSearchResultsShow(isSuccess&&(feedInfoList?.size?:0)>0)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reports again only when the tab is visible and is resuming after a pause, based on
        // whether cardList has any cards.
        if(isVisibleInPager==true&&isFragmentPausedResume==true){
            appSearchResultsShow(!cardList.isNullOrEmpty())
        }
    }

    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        onStartQuery(selectSearchKey)
    }

    override fun onStartQuery(startSearchKey: SearchKey?) {
        // The key is stored even when the tab is hidden, so that the deferred request uses it.
        searchKey = startSearchKey
        if(isVisibleInPager==true){
            startRequestAutoType()
        }else{
            needRefresh=true
        }
    }

    override fun onVisible() {
        // Read before super.onVisible, so the else branch can tell whether the tab had already
        // been loaded before this visit; only then does it repeat the show statistic.
        val lazyLoaded=isLazyLoaded
        super.onVisible()
        if(isLazyLoaded&&needRefresh){
            needRefresh=false
            startRequestAutoType()
        }else{
            if(isPrepared&&lazyLoaded){
               appSearchResultsShow(!cardList.isNullOrEmpty())
            }
        }
    }

    /**
     * Clearing the keyword leaves searchKey and the shown results unchanged.
     */
    override fun onKeyClear() {

    }

    override fun registMultiType() {
        super.registMultiType()

        //注册各种card类型的binder
        val binder = FeedCardHelper
        binder.registerAllBinders(multiTypeAdapter,this,this,this)
        // EmptyCard is registered on top of the helper's binders, with this fragment as its
        // listener.
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))

    }

    override fun initPresenter(): SearchFeedPresenter? {
        // Created here because onCardItemClick forwards every click to it.
        mPostCardClickPresenter = FeedCardClickPresenter(this, xbPageName = getPageViewNameString())
        return SearchFeedPresenter(this)
    }


}
