/*
 * Shows live-stream search results as a paged card list with pull-to-refresh and automatic
 * load-more. A keyword arrives through the SearchKeyDispatcher callbacks, or else from the hosting
 * SearchActivity. fetchDataWithCusPresenter asks SearchLiveResultPresenter for a page, and the
 * reply comes back in onGetSearchLiveResult. assembleCardListWithData wraps each
 * SearchResultLiveInfo as LiveSearchResultData, which LiveCardViewBinder draws. A query or account
 * change that arrives while the page is hidden only sets needRefresh, and onVisible runs the
 * delayed refresh later. Result-show and click events go to StatisticManager with the current
 * keyword and word type.
 */
package com.valvolin.fq.pageui.search.fragment

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.udesk.R

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchResultLiveInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.main.card.LiveCardViewBinder
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

import app.ui.grid.LiveSearchResultData
import app.search.presenter.SearchLiveResultPresenter
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import i.v.c.d.u0.listener.SearchKeyListener
import i.v.c.d.u0.listener.SearchLiveResultListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultLiveFragment : ExposureStatisticExtendSmartFragment<Any, SearchLiveResultListener, SearchLiveResultPresenter>(), SearchLiveResultListener,
    ICardItemClickListener, SearchKeyListener {

    /**
     * Marks a refresh that was asked for while the page was hidden or not yet loaded; it is
     * cleared whenever startRequestAutoType actually runs from onVisible or the account event.
     */
    private var needRefresh = false

    companion object {
        const val TAG = "SearchResultLiveFragment"
        fun newInstance(
            intentBundle: Bundle?,
            searchDispatchEventDelegate: SearchKeyDispatcher?
        ): SearchResultLiveFragment? {
            val fragment = SearchResultLiveFragment().apply {
                arguments = intentBundle
            }
            // The dispatcher is only stored here; the fragment subscribes to it later, in
            // initListener.
            fragment.bindSearchDispatchEventDelegate(searchDispatchEventDelegate)
            return fragment
        }
    }

    private var searchKey: SearchKey? = null
    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null

    init {
        xbFragmentPageName = "搜索结果-直播页"
        enableStatisticPageView = true
    }

    /**
     * 绑定触发请求的查询委托接管者
     */
    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    override fun initView(view: View) {
        super.initView(view)
        mRootView?.let {
            it.setBackgroundColor(
                ContextCompat.getColor(
                    XbBaseApplication.INSTANCE,
                    R.color.xbc_transparent
                )
            )
        }

        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun customErrorMask(customErrorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(customErrorMaskView)
        customErrorMaskView?.run {
            setEmptyTextId(R.string.not_find_search_result);
        }
    }

    override fun initListener() {
        super.initListener()
        // EventBus throws if a subscriber that is already registered registers again, so this
        // guard lets initListener run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Subscribes to key changes; the matching removeListener is in onDestroyView.
        searchDispatchEventDelegate?.addListener(this)
    }

    override fun initPresenter(): SearchLiveResultPresenter? {
        return SearchLiveResultPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(LiveSearchResultData::class.java, LiveCardViewBinder(this))
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        for (index in list.indices) {
            // Every element is assumed to be SearchResultLiveInfo; any other type throws
            // ClassCastException. Items are appended whether or not isLoadMore is set.
            val searchResultLiveInfo = list[index] as SearchResultLiveInfo
            cardList.add(
                LiveSearchResultData(
                    searchResultLiveInfo.result
                ).apply {
                    isSearchResultPage = true
                    highLights = searchResultLiveInfo.highlight
                }
            )
        }
    }

    /**
     * 直播卡片数据
     */
    override fun onCardItemClick(cardPos: Int, dataType: Int, vararg arg: Any?) {
        // Only ACTION_SEARCH_RESULT_ITEM_CLICK is handled. If the first vararg is not a
        // LiveListItemDataModel, no click is reported.
        when (dataType) {
            CardItemClickWhich.ACTION_SEARCH_RESULT_ITEM_CLICK -> {
                //直播统计
                (arg.getOrNull(0) as? LiveListItemDataModel)?.run {
                    statisticSearchResultClick(liveSn)
                }
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // A key pushed through onStartQuery wins. The activity's keyword is read only when the
        // current key is missing or blank.
        if (this.searchKey?.keyword.isNullOrBlank()) {
            this.searchKey = getSearchKeyString()
        }
        (presenter as SearchLiveResultPresenter?)?.searchLive(
            requestType,
            this.searchKey?.keyword,
            pageSize * pageNo,
            pageSize
        )
    }

    override fun onGetSearchLiveResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        resultList: List<SearchResultLiveInfo>?,
        statusError: StatusError?
    ) {
        processDataList(requestType, isSuccess, resultList)

        // Result-show is reported for init and refresh replies but not for load-more. It counts as
        // having results only on success with a non-empty list; a null list counts as size 0.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            appSearchResultsShow(isSuccess && (resultList?.size ?: 0) > 0)
        }
    }

    private fun appSearchResultsShow(isHasResult: Boolean = false) {
        StatisticManager.appSearchResultsShow(
            searchKey?.keyword,
            isHasResult,
            "直播",
            getPageViewNameString(),
            searchKey?.searchWordType,
        )
    }

    private fun statisticSearchResultClick(resultId: String? = null) {
        StatisticManager.appSearchResultsClick(
            searchKey?.keyword,
            "直播",
            getPageViewNameString(),
            searchKey?.searchWordType,
            resultId,
            "直播"
        )
    }

    fun getSearchKeyString(): SearchKey? {
        // Returns null when the activity check fails or the host is not a SearchActivity.
        return if (checkActivityValid()) {
            (activity as? SearchActivity)?.searchKeyword
        } else {
            null
        }
    }

    override fun onStartQuery(selectSearchKey: SearchKey?) {
        this.searchKey = selectSearchKey
        // isVisibleInPager is nullable, and null is treated as hidden, so the query waits for
        // onVisible.
        if (isVisibleInPager == true) {
            startRequestAutoType()
        } else {
            needRefresh = true
        }
    }

    /**
     * 切换后的初始化刷新
     */
    private fun startRequestAutoType() {
        // Once the UI has rendered, the list scrolls to the top and the refresh layout starts its
        // own refresh. Before that, a plain LIST_INIT request is sent.
        if (isUiHasRendered) {
            recyclerView.scrollToPosition(0)
            smartContainer.autoRefresh()
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        onStartQuery(selectSearchKey)
    }

    /**
     * hot key
     */
    override fun onKeyClear() {

    }

    override fun onVisible() {
        // isLazyLoaded is read before and after super.onVisible because the super call may do the
        // first lazy load. A pending refresh runs only once the page is loaded. A page that was
        // already loaded just reports its current list again. On a first load, nothing is reported
        // here, because onGetSearchLiveResult reports it.
        val isLoaded = isLazyLoaded
        super.onVisible()
        val isLoadedAfter = isLazyLoaded

        when {
            isLoadedAfter && needRefresh -> {
                needRefresh = false
                startRequestAutoType()
            }

            isPrepared && isLoaded -> {
                appSearchResultsShow(!cardList.isNullOrEmpty())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the shown results again only when a paused page comes back while it is the
        // visible tab.
        if (isVisibleInPager == true && isFragmentPausedResume) {
            appSearchResultsShow(!cardList.isNullOrEmpty())
        }
    }

    /**
     * 账户更变
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        // Because the subscription is sticky, the last posted EventUserUpdate is also delivered as
        // soon as the fragment registers, so the handler can run during initListener.
        XbLog.d(
            "SearchResultUserFragment",
            "onEventUserDataUpdate"
        )
        // Login, logout and profile updates reload the list right away if it is loaded and
        // visible; otherwise they are delayed through needRefresh.
        when (userDataUpdate.type) {
            UserUpdateType.LOGIN_TYPE, UserUpdateType.USER_UPDATE_TYPE, UserUpdateType.LOGOUT_TYPE -> {
                if (isLazyLoaded && isVisibleInPager == true) {
                    needRefresh = false
                    startRequestAutoType()
                } else {
                    needRefresh = true
                }
            }
            else -> {}
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the EventBus subscription made in initListener. It is tied to fragment destruction,
        // not to the view, unlike the dispatcher listener.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        searchDispatchEventDelegate?.removeListener(this)
    }

}
