/*
 * Shows paged deal search results in a pull-to-refresh list and lets the user follow or unfollow a
 * deal from its card. A SearchKeyDispatcher delivers new keys through onStartQuery or
 * onSelectHotKey. The fragment stores the key, then reloads at once when it is visible in its
 * pager, or sets needRefresh so onVisible reloads later. fetchDataWithCusPresenter asks
 * SearchDealPresenter for a page, onGetSearchDealResult passes the rows to processDataList, and
 * assembleCardListWithData wraps each row as a SearchDealResult card. Follow taps go through
 * FollowPresenter, whose callbacks update both the cached item and the visible view holder.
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
import app.common.navigation.loginIntent as createLoginIntent
import cn.udesk.R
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

class SearchResultFundFragment : ExposureStatisticExtendSmartFragment<Any, SearchDealResultListener, SearchDealPresenter>(),
    SearchDealResultListener, ICardItemClickListener, SearchKeyListener, FollowResultCallback {

    companion object {
        const val TAG = "SearchResultFundFragment"
        /**
         * Sets the arguments and the dispatcher right after construction. The dispatcher is only
         * registered as a listener later, in initListener, and removed in onDestroyView.
         */
        fun newInstance(bundle: Bundle?, delegate: SearchKeyDispatcher?): SearchResultFundFragment {
            return SearchResultFundFragment().apply {
                arguments = bundle
                bindSearchDispatchEventDelegate(delegate)
            }
        }
    }

    private var searchKey: SearchKey? = null

    /**
     * Set by onStartQuery while the fragment is hidden in its pager; cleared by onVisible when the
     * deferred reload starts.
     */
    private var needRefresh = false// 是否由外部更新了key,需要刷新显示

    /**
     * Created in initPresenter next to the search presenter, then detached and nulled in
     * onDestroy. Follow calls made after that do nothing, because of the null-safe calls.
     */
    private var dealFollowPresenter: FollowPresenter? = null

    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null


    override fun initView(view: View) {
        super.initView(view)
        mRootView?.setBackgroundColor(
            ContextCompat.getColor(
                XbBaseApplication.INSTANCE, R.color.xbc_transparent
            )
        )
        enablePullRefreshAndLoadMore(true, false)
    }

    /**
     * Reads the keyword held by the host SearchActivity; returns null when the activity is invalid
     * or of another type.
     */
    fun getSearchKeyString(): SearchKey? {
        return if (checkActivityValid() && activity is SearchActivity) {
            (activity as SearchActivity).searchKeyword
        } else null
    }

    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    /**
     * Logged-out users are sent to the login screen and no request is made. Otherwise a loading
     * view is shown, and the matching follow or cancel callback dismisses it. pos travels with the
     * request so the callback can find the card again.
     */
    private fun startPostFollow(
        productCode: String? = null,
        productSubType: Int = 0,
        pos: Int = -1,
        isCancelFollow: Boolean = false
    ) {
        if (XbUserManager.isLogin().not()) {
            startActivityInKt { createLoginIntent(it) }
            return
        }
        if (isCancelFollow) {
            showLoadingView()
            dealFollowPresenter?.dealFollowCancel(productCode, productSubType, pos)
        } else {
            showLoadingView()
            dealFollowPresenter?.dealFollow(productCode, productSubType, pos)
        }
    }

    override fun onDealFollowResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        // Only a success with a non-blank product code updates the card; any other result just
        // dismisses the loading view. Example: following the card at position 3 sets cardList[3]'s
        // result followStatus to 1, so a later rebind stays correct, and holder 3 is updated at
        // once if it is laid out.
        if (isSuccess && productCode.isNullOrBlank().not()) {
            XbToast.success(R.string.deal_follow_add_toast)
            cardList.getOrNull(position)?.let {
                if (it is SearchDealResult) {
                    val info: SearchResultDealItemInfo? = it.dealResult?.result
                    info?.followStatus = 1
                    recyclerView.findViewHolderForAdapterPosition(position)?.let { holder ->
                        if (holder is SearchDealCardViewBinder.ViewHolder) {
                            holder.setFollowState(1)
                        }
                    }
                }
            }
        }
    }

    override fun onDealFollowCancelResult(
        isSuccess: Boolean,
        productCode: String?,
        position: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        // Mirrors onDealFollowResult, writing 0 instead of 1 to both the cached item and the
        // visible holder.
        if (isSuccess && productCode.isNullOrBlank().not()) {
            XbToast.success(R.string.deal_follow_cancel_toast)
            cardList.getOrNull(position)?.let {
                if (it is SearchDealResult) {
                    val info: SearchResultDealItemInfo? = it.dealResult?.result
                    info?.followStatus = 0
                    recyclerView.findViewHolderForAdapterPosition(position)?.let { holder ->
                        if (holder is SearchDealCardViewBinder.ViewHolder) {
                            holder.setFollowState(0)
                        }
                    }
                }
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Keeps the stored key unless its keyword is null or blank; in that case it is read from
        // the host activity.
        if (searchKey?.keyword.isNullOrBlank()) {
            searchKey = getSearchKeyString()
        }
        // The offset is page size times page number. For example, pageNo 0 starts at 0, and pageNo
        // 2 with smallPageSize 10 starts at 20.
        presenter?.requestSearchDeal(
            requestType,
            searchKey?.keyword,
            smallPageSize * pageNo,
            smallPageSize,
            8
        )
    }

    override fun onGetSearchDealResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dealInfoList: List<SearchResultDealInfo>?,
        statusError: StatusError?
    ) {
        processDataList(requestType, isSuccess, dealInfoList)
        // Load-more responses are skipped, so the display event fires only for initial loads and
        // refreshes. It counts as having results only on success with at least one row.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            // 统计 APP_搜索结果_页面 展示
            appSearchResultsShow(isSuccess && (dealInfoList?.size ?: 0) > 0)
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEach {
            // Unchecked cast: any element that is not a SearchResultDealInfo throws
            // ClassCastException here.
            val info = it as SearchResultDealInfo
            if (isLoadMore) {
                cardList.size
            }
            val dataInfo = SearchDealResult(info, "基金")
            // Each row is appended after the existing cards, in response order.
            cardList.add(dataInfo)
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg data: Any?) {
        // The first vararg is expected to hold the item info. If it is missing or of another type,
        // the as? cast yields null and the tap is ignored.
        val info = data.getOrNull(0)
        when (which) {
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_CLICK -> {
                val infoItem = info as? SearchResultDealItemInfo
                if (infoItem != null) {
                    // 统计 APP_基金搜索结果列表_点击
                    StatisticManager.appSearchDealResultsClick(infoItem)
                    statisticSearchResultClick(
                        contentId = infoItem.productCode
                    )
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(infoItem.link)
                    }
                }
            }
            CardItemClickWhich.ACTION_SEARCH_RESULT_DEAL_FOLLOW_CLICK -> {
                val infoItem = info as? SearchResultDealItemInfo
                if (infoItem != null) {
                    // 统计 自选按钮_点击
                    StatisticManager.addToOptionalButtonClick(
                        getPageViewNameString(),
                        buttonName = if (infoItem.isFollowed()) "已关注" else "加自选",
                        searchDealResultInfo = infoItem
                    )
                    checkActivityValid {
                        // An item that is already followed triggers a cancel; any other item
                        // triggers a follow. position lets the callback update the same card.
                        startPostFollow(
                            infoItem.productCode, infoItem.productSubType, position, isCancelFollow = infoItem.isFollowed()
                        )
                    }
                }
            }
        }
    }

    /**
     * 统计 APP_[contentName]_搜索结果点击量
     */
    private fun statisticSearchResultClick(
        contentId: String? = null
    ) {
        StatisticManager.appSearchResultsClick(
            searchKey?.keyword,
            "基金",
            getPageViewNameString(),
            searchKey?.searchWordType,
            contentId = contentId,
            searchResultType = "基金"
        )
    }

    /**
     * 统计 APP_搜索结果_页面 展示量
     */
    private fun appSearchResultsShow(isHasResult: Boolean = false) {
        StatisticManager.appSearchResultsShow(
            searchKey?.keyword,
            isHasResult,
            "基金",
            getPageViewNameString(),
            searchKey?.searchWordType
        )
    }

    /**
     * After the first render, it scrolls to the top and triggers the container's auto refresh;
     * before that, it starts an initial list request directly.
     */
    private fun startRequestAutoType() {
        if (isUiHasRendered) {
            recyclerView.scrollToPosition(0)
            smartContainer.autoRefresh()
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * The key is stored even while the fragment is hidden, so the deferred reload uses the latest
     * query.
     */
    override fun onStartQuery(info: SearchKey?) {
        searchKey = info
        // A null visibility counts as hidden and defers the reload.
        if (isVisibleInPager == true) {
            startRequestAutoType()
        } else {
            needRefresh = true
        }
    }

    override fun initListener() {
        super.initListener()
        searchDispatchEventDelegate?.addListener(this)
    }

    override fun onVisible() {
        // Read before super.onVisible, which may change isLazyLoaded, so this holds the value from
        // before this call.
        val isFirstLoad = isLazyLoaded
        super.onVisible()
        // A pending key change wins: the flag is cleared and the list reloads. Otherwise, if the
        // fragment is prepared and was already lazy loaded, only the display statistic is sent for
        // the cards already shown.
        if (isLazyLoaded && needRefresh) {
            needRefresh = false
            startRequestAutoType()
        } else {
            if (isPrepared && isFirstLoad) {
                appSearchResultsShow(cardList.isNullOrEmpty().not())
            }
        }
    }

    override fun initPresenter(): SearchDealPresenter? {
        // Both presenters take this fragment as their view; only the search presenter is returned.
        dealFollowPresenter = FollowPresenter(this)
        return SearchDealPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        // Maps SearchDealResult cards to their binder, with this fragment receiving the card
        // clicks.
        multiTypeAdapter.register(SearchDealResult::class.java, SearchDealCardViewBinder(this))
    }

    override fun customErrorMask(view: CustomErrorMaskView?) {
        super.customErrorMask(view)
        view?.setEmptyTextId(R.string.developing_empty)
    }

    override fun onDestroy() {
        super.onDestroy()
        dealFollowPresenter?.detachView()
        dealFollowPresenter = null
    }

    override fun onSelectHotKey(searchKey: SearchKey?) {
        onStartQuery(info = searchKey)
    }

    /**
     * Clearing the keyword leaves the current results in place.
     */
    override fun onKeyClear() {}

    override fun onResume() {
        super.onResume()
        // Reloads after a pause only while this tab is the visible page.
        if (isVisibleInPager == true && isFragmentPausedResume) {
            startRequestAutoType()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters from the dispatcher so that new queries stop reaching this view after it is
        // destroyed.
        searchDispatchEventDelegate?.removeListener(this)
    }

    /**
     * Sets the page name and enables page view statistics at construction, before any lifecycle
     * callback runs.
     */
    init {
        xbFragmentPageName = "搜索结果-基金页"
        enableStatisticPageView = true
    }

}
