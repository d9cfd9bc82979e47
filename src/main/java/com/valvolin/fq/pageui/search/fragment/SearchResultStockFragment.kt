/*
 * Shows stock results for the search screen, where queries come from a SearchKeyDispatcher that
 * the fragment joins as a listener. A new key is stored in searchKey and loaded at once if the
 * fragment is the visible pager page; otherwise needRefresh defers the load until onVisible.
 * fetchDataWithCusPresenter sends the key and paging values to SearchDealPresenter, and
 * onGetSearchDealResult passes the reply to processDataList and records a results-shown statistic.
 * Clicks on cards either open the deal link or follow or unfollow it through FollowPresenter,
 * whose callbacks update both the card model and the visible row. The listener is removed in
 * onDestroyView and the follow presenter is released in onDestroy.
 */
package com.valvolin.fq.pageui.search.fragment

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import deal.watch.callback.FollowResultCallback
import app.watch.group.FollowPresenter
import search.result.card.SearchDealResult
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import i.v.c.d.u0.listener.SearchDealResultListener
import i.v.c.d.u0.listener.SearchKeyListener
import app.search.presenter.SearchDealPresenter
import app.common.navigation.loginIntent
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchResultDealInfo
import com.valvolin.common.model.SearchResultDealItemInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.search.card.SearchDealCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

class SearchResultStockFragment : ExposureStatisticExtendSmartFragment<Any, SearchDealResultListener, SearchDealPresenter>(), SearchDealResultListener, ICardItemClickListener , SearchKeyListener,FollowResultCallback{


    companion object {
        const val TAG = "SearchResultStockFragment"
        /**
         * The delegate is bound here, before the view exists, so that initListener can register
         * with it later; this always returns a new instance.
         */
        fun create(bundle: Bundle?,delegate:SearchKeyDispatcher?): SearchResultStockFragment? {
            val fragment = SearchResultStockFragment()
            fragment.arguments = bundle
            fragment.bindSearchDispatchEventDelegate(delegate)
            return fragment
        }
    }

    /**
     * Set at construction so the page name and page-view statistics are in place before any
     * lifecycle callback runs.
     */
    init {
        this.xbFragmentPageName = "搜索结果-股票页"
        this.enableStatisticPageView = true
    }

    /**
     * Last key received from the dispatcher; if its keyword is blank, fetchDataWithCusPresenter
     * falls back to the activity's keyword.
     */
    private var searchKey: SearchKey? = null

    /**
     * Set when a query arrives while this page is hidden, and cleared the first time onVisible
     * acts on it, so one deferred query gives one load.
     */
    private var needRefresh = false



    /**
     * Created in initPresenter next to the main presenter and released in onDestroy.
     */
    private  var  dealFollowPresenter: FollowPresenter? = null

    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null


    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate:SearchKeyDispatcher? = null){
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }


    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        onStartQuery(selectSearchKey)
    }

    override fun onKeyClear() {

    }

    /**
     * For example, a key sent while another tab is shown only sets needRefresh; the request starts
     * on the next onVisible after lazy loading.
     */
    override fun onStartQuery(startSearchKey: SearchKey?) {
        this.searchKey = startSearchKey
        if(isVisibleInPager == true){
            startRequestAutoType()
        }else{
            needRefresh = true
        }
    }


    /**
     * Reloads only when coming back from a pause while this is the visible pager page, so a plain
     * first resume does not load twice.
     */
    override fun onResume() {
        super.onResume()
        if(isVisibleInPager == true&&isFragmentPausedResume){
            startRequestAutoType()
        }

    }
    override fun onVisible() {
        // Read before super.onVisible(), so the else branch knows whether lazy loading had already
        // happened before this call.
        val lazyLoaded = isLazyLoaded
        super.onVisible()
        if(isLazyLoaded&&needRefresh){
            needRefresh = false
            startRequestAutoType()
        }else{
            if(isPrepared && lazyLoaded){
                // A repeat showing with no new request still records the results-shown statistic,
                // based on whether cardList holds any cards.
                appSearchResultsShow(!cardList.isNullOrEmpty())
            }

        }

    }

    override fun initView(view: View) {
        super.initView(view)
        mRootView?.setBackgroundColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, cn.udesk.R.color.xbc_transparent))
        //禁止下拉加载更多
        enablePullRefreshAndLoadMore(true, false)

    }


    override fun initListener() {
        super.initListener()
        // Paired with removeListener in onDestroyView, so each created view registers exactly
        // once.
        searchDispatchEventDelegate?.addListener(this)
    }

    /**
     * Once the list has been drawn, scrolling to the top and calling autoRefresh reloads through
     * the refresh container; before that, a plain initial list request is made.
     */
    private fun startRequestAutoType(){
        if (isUiHasRendered) {
            recyclerView.scrollToPosition(0)
            smartContainer.autoRefresh()
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }



    /**
     * Returns null when the activity is invalid or is not a SearchActivity.
     */
    fun  getSearchKeyString():SearchKey?{
        var  key: SearchKey? = null
        if (checkActivityValid()) {
            val searchActivity = activity as? SearchActivity
            if (searchActivity != null) {
                key = searchActivity.searchKeyword
            }
        }

        return key
    }


    /**
     * Both presenters take this fragment as their view; only the search presenter is returned to
     * the base class, and the follow presenter is kept here.
     */
    override fun initPresenter(): SearchDealPresenter? {
        dealFollowPresenter = FollowPresenter(this)
        return SearchDealPresenter(this)
    }


    override fun registMultiType() {
        super.registMultiType()
        // Passing this as the binder's listener is what routes card clicks to onCardItemClick.
        multiTypeAdapter.register(SearchDealResult::class.java, SearchDealCardViewBinder(this))
    }

    /**
     * Each element is treated as a SearchResultDealInfo, wrapped in a SearchDealResult with the
     * page's category label, and appended to cardList in the order received.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        for(dealResult: SearchResultDealInfo in list as MutableList<SearchResultDealInfo>){
            val position = if(isLoadMore) cardList.size else 0
            val item = SearchDealResult(dealResult, "股票")
            cardList.add(item)
        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(2131886510)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // A blank or missing keyword is replaced by the activity's current keyword.
        if(searchKey?.keyword.isNullOrBlank()){
            searchKey = getSearchKeyString()
        }
        // The offset is smallPageSize * pageNo; for example, a page size of 20 with pageNo 2 asks
        // for 20 items starting at 40.
        val cusPresenter = presenter as SearchDealPresenter?
        cusPresenter?.requestSearchDeal(requestType, searchKey?.keyword, smallPageSize * pageNo, smallPageSize, 7)
    }

    override fun onGetSearchDealResult(requestType: HttpRequestType?, isSuccess: Boolean, dealInfoList: List<SearchResultDealInfo>?, statusError: StatusError?) {
        processDataList(requestType, isSuccess, dealInfoList)
        // Load-more replies are skipped. A successful reply with an empty list reports no result,
        // just as a failure does.
        if(requestType != HttpRequestType.LIST_LOAD_MORE){
            appSearchResultsShow(isSuccess&&(dealInfoList?.size?:0)>0)
        }
    }

    private fun appSearchResultsShow(isHasResult:Boolean =false){
        StatisticManager.appSearchResultsShow(searchKey?.keyword,isHasResult,"股票", getPageViewNameString(), searchKey?.searchWordType)
    }


    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which){
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_CLICK ->{
                // Only a SearchResultDealItemInfo in the first argument is acted on; anything else
                // is ignored.
                val dealInfo =arg.getOrNull(0)as? SearchResultDealItemInfo
                dealInfo?.let {
                    StatisticManager.appSearchDealResultsClick(dealInfo)
                    statisticSearchResultClick(dealInfo.productCode)
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(dealInfo.link)
                    }
                }

            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_FOLLOW_CLICK ->{
                val  dealInfo = arg.getOrNull(0)as? SearchResultDealItemInfo
                dealInfo?.let{
                    // The label reflects the follow state before the toggle.
                    StatisticManager.addToOptionalButtonClick(getPageViewNameString(),if(it.isFollowed()) "已关注" else "加自选",it)
                    statisticSearchResultClick(dealInfo.productCode)
                    checkActivityValid {
                        // The current follow state is passed as isCancelFollow: a followed deal is
                        // unfollowed, any other is followed.
                        startPostFollow(dealInfo.productCode,dealInfo.productSubType,position,dealInfo.isFollowed())
                    }
                }

            }
        }
    }


    private fun startPostFollow(
        dealId: String? = null,
        dealType: Int = 0,
        position: Int = -1,
        isCancelFollow: Boolean = false,
    ) {
        // Without a login, the login screen opens and no request or loading view is started.
        if (!XbUserManager.isLogin()) {
            startActivityInKt {
                loginIntent(it)
            }
        } else {
            if (isCancelFollow) {
                // The loading view is dismissed in onDealFollowResult or onDealFollowCancelResult.
                showLoadingView()
                dealFollowPresenter?.dealFollowCancel(dealId, dealType, position)
            } else {
                showLoadingView()
                dealFollowPresenter?.dealFollow(dealId, dealType, position)
            }
        }
    }

    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?,
    ) {
        dismissLoadingView()
        // On failure the loading view is dismissed and the card is left unchanged, with no toast.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(cn.udesk.R.string.deal_follow_add_toast)
            cardList.getOrNull(position)?.let { card->
                if(card is SearchDealResult){
                    // The model is changed first so that a later rebind shows the new state; the
                    // visible holder is updated directly because the adapter is not notified.
                    card.dealResult?.result?.followStatus = 1
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (viewHolder is SearchDealCardViewBinder.ViewHolder) {
                        viewHolder.setFollowState(1)
                    }
                }
            }
        }
    }

    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?,
    ) {
        dismissLoadingView()
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(cn.udesk.R.string.deal_follow_cancel_toast)
            cardList.getOrNull(position)?.let { card->
                if(card is SearchDealResult){
                    // Mirrors the follow case with state 0, again guarded by getOrNull in case the
                    // list changed since the request.
                    card.dealResult?.result?.followStatus = 0
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (viewHolder is SearchDealCardViewBinder.ViewHolder) {
                        viewHolder.setFollowState(0)
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching and clearing the presenter leaves no link from it to the destroyed fragment.
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }

    private  fun statisticSearchResultClick(productCode:String?  = null){
        StatisticManager.appSearchResultsClick(searchKey?.keyword,"股票",getPageViewNameString(),searchKey?.searchWordType,productCode,"股票")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Matches initListener, so a destroyed view no longer receives key events; a recreated
        // view registers again.
        searchDispatchEventDelegate?.removeListener(this)
    }

}
