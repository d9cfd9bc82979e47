/*
 * Shows the market-deal tab of search results as a card list and handles follow and unfollow taps
 * on those cards. Keyword events arrive through a bound SearchKeyDispatcher; a query refreshes at
 * once when this page is visible in the pager, otherwise it sets needRefresh, which onVisible
 * consumes. fetchDataWithCusPresenter resolves the keyword and asks SearchDealPresenter for one
 * page, whose result returns through onGetSearchDealResult and is wrapped into SearchDealResult
 * cards. Follow taps go to a separate FollowPresenter, whose callbacks patch the cached card's
 * followStatus and the on-screen view holder in place.
 */
package com.valvolin.fq.pageui.search.fragment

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
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.search.card.SearchDealCardViewBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

class SearchResultDealFragment :
    ExposureStatisticExtendSmartFragment<Any, SearchDealResultListener, SearchDealPresenter>(),
    SearchDealResultListener,
    ICardItemClickListener,
    SearchKeyListener,
    FollowResultCallback {

    init {
        xbFragmentPageName = "搜索结果-行情页"
        enableStatisticPageView = true
    }

    //搜索结果回调相关分发
    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null

    /**
     * Current query; onStartQuery replaces it, and at fetch time it is refilled from the host
     * activity when its keyword is null or blank.
     */
    private var searchKey: SearchKey? = null

    private var dealFollowPresenter: FollowPresenter? = null

    /**
     * Set when a query arrives while this page is not visible in the pager; onVisible clears it
     * and runs the deferred refresh.
     */
    private var needRefresh = false

    override fun initPresenter(): SearchDealPresenter? {
        // Created beside the main presenter with this fragment as its FollowResultCallback, and
        // released again in onDestroy.
        dealFollowPresenter = FollowPresenter(this)
        return SearchDealPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        // Cards of type SearchDealResult are drawn by SearchDealCardViewBinder, which reports taps
        // back through onCardItemClick.
        multiTypeAdapter.register(SearchDealResult::class.java, SearchDealCardViewBinder(this))
    }

    /**
     * initListener reads this delegate once to register, so it has to be bound before that runs or
     * no keyword events reach this fragment.
     */
    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    override fun initView(view: View) {
        super.initView(view)
        mRootView?.setBackgroundColor(
            ContextCompat.getColor(
                XbBaseApplication.INSTANCE,
                R.color.xbc_transparent
            )
        )
        enablePullRefreshAndLoadMore(true, false)
    }

    override fun initListener() {
        super.initListener()
        searchDispatchEventDelegate?.addListener(this)
    }

    override fun onResume() {
        super.onResume()
        // isVisibleInPager is nullable, so only an explicit true lets a resumed page reload.
        if (isVisibleInPager == true && isFragmentPausedResume) {
            startRequestAutoType()
        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(R.string.xb_search_result_no_found)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // A non-blank keyword is kept; otherwise the SearchActivity keyword is used, which is null
        // when the activity check fails.
        searchKey = if (searchKey?.keyword.isNullOrBlank()) {
            getSearchKeyString()
        } else {
            searchKey
        }
        (presenter as SearchDealPresenter?)?.requestSearchDeal(requestType,
            searchKey?.keyword,
            smallPageSize * pageNo,
            smallPageSize)
    }

    private fun startRequestAutoType() {
        // After the first render, the list is scrolled to the top and the container's pull refresh
        // runs; before that a LIST_INIT request loads the first page.
        if (isUiHasRendered) {
            recyclerView.scrollToPosition(0)
            smartContainer.autoRefresh()
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    public override fun assembleCardListWithData(
        list: List<Any>,
        isLoadMore: Boolean,
    ) {
        // Every item is cast to SearchResultDealInfo, so another type throws ClassCastException;
        // cards are appended to cardList in order on both first load and load-more.
        list.forEachIndexed { _, item ->
            with(item as SearchResultDealInfo) {
                if (isLoadMore) {
                    cardList.size
                }
                cardList.add(SearchDealResult(this))
            }

        }
    }

    override fun onKeyClear() {
        //not impl
    }

    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        onStartQuery(selectSearchKey)
    }

    /**
     * Hot-key selection also lands here, so both paths share the visible-or-defer decision.
     */
    override fun onStartQuery(startSearchKey: SearchKey?) {
        this.searchKey = startSearchKey
        if (isVisibleInPager == true) {
            startRequestAutoType()
        } else {
            needRefresh = true
        }
    }

    override fun onGetSearchDealResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dealInfoList: List<SearchResultDealInfo>?,
        statusError: StatusError?,
    ) {
        processDataList(requestType, isSuccess, dealInfoList)
        // The results-shown statistic fires only for first loads and refreshes; hasResult is true
        // only for a successful, non-empty list, e.g. success with 0 items reports false.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            appSearchResultsShow(isSuccess && (dealInfoList?.size ?: 0) > 0)
        }
    }

    private fun appSearchResultsShow(isHasResult: Boolean = false) {
        StatisticManager.appSearchResultsShow(searchKey?.keyword,
            isHasResult,
            "行情",
            getPageViewNameString(),
            searchKey?.searchWordType)
    }

    /**
     * arg[0] must be a SearchResultDealItemInfo; a missing or different argument makes either
     * branch do nothing.
     */
    override fun onCardItemClick(position: Int, viewType: Int, vararg arg: Any?) {
        when (viewType) {
            //点击
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_CLICK -> {
                (arg.getOrNull(0) as? SearchResultDealItemInfo)?.let {
                    StatisticManager.appSearchDealResultsClick(it)
                    statisticSearchResultClick(it.productCode)
                    // The item's link is opened only while the activity is still valid.
                    checkActivityValid { cxt ->
                        ActionManager(cxt).processActionLinkOrSchemeUrl(it.link)
                    }
                }
            }
            //加自选
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_FOLLOW_CLICK -> {
                (arg.getOrNull(0) as? SearchResultDealItemInfo)?.let {
                    // The button label follows the item's current follow state, so the same tap
                    // reports as follow or unfollow.
                    StatisticManager.addToOptionalButtonClick(getPageViewNameString(),
                        if (it.isFollowed()) "已关注" else "加自选",
                        it)
                    statisticSearchResultClick(it.productCode)
                    // position travels with the request so the result callback can patch that same
                    // card.
                    checkActivityValid { cxt ->
                        startPostFollow(it.productCode,
                            it.productSubType,
                            position,
                            it.isFollowed())
                    }
                }
            }
        }
    }

    private fun statisticSearchResultClick(sourceId: String? = null) {
        StatisticManager.appSearchResultsClick(searchKey?.keyword, "行情", getPageViewNameString(), searchKey?.searchWordType, sourceId, "行情")
    }

    /**
     * 关注
     * @param productCode 交易品类code
     * @param productSubType 子品类
     * @param position item 位置
     * @param isCancelFollow 是否取消关注
     */
    private fun startPostFollow(
        productCode: String? = null,
        productSubType: Int = 0,
        position: Int = -1,
        isCancelFollow: Boolean = false,
    ) {
        // Without login the login screen opens and no request is sent; nothing is queued, so the
        // tap has to be repeated afterwards.
        if (!XbUserManager.isLogin()) {
            startActivityInKt {
                loginIntent(it)
            }
        } else {
            if (isCancelFollow) {
                // The loading view shown here is dismissed in onDealFollowResult or
                // onDealFollowCancelResult.
                showLoadingView()
                dealFollowPresenter?.dealFollowCancel(productCode, productSubType, position)
            } else {
                showLoadingView()
                dealFollowPresenter?.dealFollow(productCode, productSubType, position)
            }
        }
    }

    /**
     * Returns null when the activity check fails or the host is not a SearchActivity.
     */
    fun getSearchKeyString(): SearchKey? {
        if (checkActivityValid()) {
            return (activity as? SearchActivity)?.searchKeyword
        }
        return null
    }

    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?,
    ) {
        dismissLoadingView()
        // The card model is updated as well as the holder, so the state holds even when the row is
        // off screen; a position no longer in cardList changes nothing.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_add_toast)
            (cardList.getOrNull(position) as? SearchDealResult)?.apply {
                dealResult?.result?.followStatus = 1
                recyclerView.findViewHolderForAdapterPosition(
                    position)?.let {
                    if (it is SearchDealCardViewBinder.ViewHolder) {
                        it.setFollowState(1)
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
        // Mirrors onDealFollowResult, writing 0 where a successful follow writes 1.
        if (isSuccess && !productCode.isNullOrBlank()) {
            XbToast.success(R.string.deal_follow_cancel_toast)
            (cardList.getOrNull(position) as? SearchDealResult)?.apply {
                dealResult?.result?.followStatus = 0
                recyclerView.findViewHolderForAdapterPosition(
                    position)?.let {
                    if (it is SearchDealCardViewBinder.ViewHolder) {
                        it.setFollowState(0)
                    }
                }
            }
        }
    }

    override fun onVisible() {
        // Lazy-load state is read before and after super.onVisible, which can perform the lazy
        // load, to tell a first showing from a return; a pending query refreshes, otherwise a
        // return only reports whether cardList holds results.
        val isLazyed = isLazyLoaded
        super.onVisible()
        val isPreparedLazyed = isLazyLoaded
        if (isPreparedLazyed && needRefresh) {
            needRefresh = false
            startRequestAutoType()
        } else if (isPrepared && isLazyed) {
            appSearchResultsShow(!cardList.isNullOrEmpty())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the follow presenter created in initPresenter.
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in initListener, so keyword events stop once the view is
        // gone.
        searchDispatchEventDelegate?.removeListener(this)
    }

    companion object {
        const val TAG = "SearchResultDealFragment"
    }
}
