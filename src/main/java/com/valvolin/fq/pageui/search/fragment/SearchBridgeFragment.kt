/*
 * Shows keyword suggestions for the current search text of the hosting SearchActivity and starts a
 * search when one is tapped. startQuery asks the base list for a refresh, and
 * fetchDataWithCusPresenter sends the activity's current keyword to SearchBridgePresenter. The
 * reply arrives in onGetSearchBridgeResult, which appends the typed keyword when the server
 * omitted it and hands the list to processDataList. assembleCardListWithData then wraps each entry
 * in a SearchBridgeHolder, and the binder registered in registMultiType routes taps back to
 * onCardItemClick.
 */
package com.valvolin.fq.pageui.search.fragment

import android.view.View
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.SearchBridgeInfo
import com.valvolin.common.model.SearchBridgeListDataModel
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchResultContentInfo
import com.valvolin.common.model.SearchWord
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.search.card.SearchBridgeCardViewBinder
import com.valvolin.common.utils.ColorHelper
import app.search.presenter.SearchBridgePresenter
import app.search.presenter.SearchBridgePresenter.SearchBridgeView
import search.result.card.SearchBridgeHolder

/**
 * 搜索联想页面
 */

class SearchBridgeFragment : BaseSmartListFragment<Any, SearchBridgeView, SearchBridgePresenter>(), SearchBridgeView, ICardItemClickListener {
    private var isSelectKeyword: Boolean = false

    companion object {
        const val TAG = "SearchBridgeFragment"
    }

    /**
     * Mirrors the last onHiddenChanged call and stays false until the first one; only this
     * fragment can change it.
     */
    var isShowing: Boolean = false
        private set
    /**
     * Returns null when the activity check fails or the host is not a SearchActivity, so the
     * request then carries a null keyword.
     */
    private fun getSearchKeywords(): SearchKey? {
        if (checkActivityValid()) {
            val activity = activity as? SearchActivity
            return activity?.searchKeyword
        }
        return null;
    }

    override fun assembleCardListWithData(data: List<Any>, isRefreshOrIsNew: Boolean) {
        // Holders are appended without clearing cardList; the list is emptied only in
        // onHiddenChanged.
        for (bridge in data as MutableList<SearchBridgeInfo>) {
            cardList.add(SearchBridgeHolder(bridge))
        }
    }

    /**
     * While loading, the mask shows a white background with no text.
     */
    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setLoadingBackgroundColor(ColorHelper.getColor(R.color.xbc_white))
        errorMaskView?.setLoadingStyleType(1)
        errorMaskView?.setLoadingText("")
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.v(TAG, "fetchDataWithCusPresenter")
        val presenter = this.presenter as SearchBridgePresenter?
        presenter?.let {
            val currKeyword = getSearchKeywords()
            it.requestSearchBridge(requestType, currKeyword?.keyword)
        }
    }

    override fun initPresenter(): SearchBridgePresenter? {
        return SearchBridgePresenter(this)
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        // Pull-to-refresh and load-more are both off, so new data comes only through startQuery.
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_ITEM_CLICK) {
            // The binder must pass the tapped holder as the first extra argument; any other value
            // makes the tap do nothing.
            val searchBridge = arg.getOrNull(0) as? SearchBridgeHolder
            if (searchBridge != null) {
                val searchBridgeInfo = searchBridge.bridgeInfo
                val searchKeyword = searchBridgeInfo?.searchBridgeContent
                // Null or blank suggestions are ignored, so no empty search is started.
                if (!searchKeyword.isNullOrBlank()) {
                    // 搜索
                    checkActivityValid { activity ->
                        val searchActivity = (activity as? SearchActivity)
                        searchActivity?.let {
                            // 隐藏联想页面
                            isSelectKeyword = true
                            searchActivity.hideSearchBridgeFragment()
                            // 上报点击事件
                            StatisticManager.appSearchSuggestionClick(searchKeyword)
                            // 开始搜索
                            val searchWord = SearchWord(searchKeyword)
                            searchActivity.startSearch(searchWord)
                        }
                    }
                }
            }
        }
    }


    override fun onGetSearchBridgeResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        searchBridgeList: SearchBridgeListDataModel?,
        error: StatusError?
    ) {
        // 判断下，服务端会不会返回输入的那个词
        val searchKeywords = getSearchKeywords()
        val searchKeyword = searchKeywords?.keyword;

        // For example, if the user typed "abc" and the server returned "abcd" and "abc1", nothing
        // matches, so an entry for "abc" wrapped in span markup is appended as a third item. A
        // null server list gets no entry.
        var bContained = false;
        searchBridgeList?.searchBridgeList?.forEach {
            if (searchKeyword == it.searchBridgeContent) {
                bContained = true;
            }
        }
        if (!bContained) {
            val searchBridgeInfo = SearchBridgeInfo(
                null, null,
                SearchResultContentInfo(
                    searchKeyword, "<span>${searchKeyword}</span>"
                )
            )
            // The safe calls mean nothing is added when the model or its list is null.
            searchBridgeList?.searchBridgeList?.add(searchBridgeInfo);
        }

        processDataList(
            requestType,
            true,
            searchBridgeList?.searchBridgeList
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        XbLog.v(TAG, "searchBridgeFragment onHiddenChanged hidden=$hidden")

        // A page view is reported every time the fragment becomes visible.
        isShowing = !hidden;
        if (isShowing) {
            StatisticManager.pageView("搜索联想页");
        }

        // 显示状态变化时清除联想信息，下次查询时重新加载数据
        if (cardList.isNotEmpty()) {
            // Clearing on both show and hide means old suggestions never flash before the next
            // query's results arrive.
            cardList.clear()
            multiTypeAdapter.notifyDataSetChanged()
        }

    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            SearchBridgeHolder::class.java,
            SearchBridgeCardViewBinder(this)
        )
    }

    fun startQuery() {
        XbLog.v(TAG, "startQuery isShowing=$isShowing")
        // LIST_REFRESH is the only request type this fragment sends.
        startRequest(HttpRequestType.LIST_REFRESH)
    }

}
