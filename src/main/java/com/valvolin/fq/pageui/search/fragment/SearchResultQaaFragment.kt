/*
 * Shows question-and-answer search results in a paged list with pull-to-refresh and load-more
 * inside the search pager, and reports page-view, result-show and click statistics. A keyword
 * comes from the parent SearchKeyDispatcher through onStartQuery or onSelectHotKey, or else from
 * the hosting SearchActivity. If the page is not visible, the request is held back in needRefresh
 * until onVisible. fetchDataWithCusPresenter asks SearchQuestionPresenter for a page, the
 * presenter answers through onGetSearchQuestionResult, and assembleCardListWithData wraps each
 * result in QaaExposureInfo for QaaQuestionCardViewBinder. Login, logout and user-update events
 * also trigger or defer a refresh.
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
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchResultQuestionInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.qaa.card.QaaQuestionCardViewBinder
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendSmartFragment

import i.v.c.d.u0.listener.SearchKeyListener
import i.v.c.d.u0.listener.SearchQuestionResultListener
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import app.search.presenter.SearchQuestionPresenter
import app.exposure.manager.CommentExposureManager
import app.common.navigation.qaaDetailIntent
import app.qaa.detail.state.QaaExposureInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@description 搜索模块-问答结果 [SearchQuestionPresenter]
 */
class SearchResultQaaFragment : ExposureStatisticExtendSmartFragment<Any, SearchQuestionResultListener, SearchQuestionPresenter>(), SearchQuestionResultListener,
        ICardItemClickListener, SearchKeyListener {

    private var searchKey: SearchKey? = null
    /**
     * Set when a query or user event arrives while the page is hidden, and cleared when onVisible
     * or the event handler starts the request.
     */
    private var needRefresh = false
    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null
    private val xbPageType = XbPageType.PAGE_TYPE_SEARCH_QUESTION

    companion object {
        const val TAG = "SearchResultQaaFragment"
        /**
         * The delegate is bound before the fragment creates its view, so initListener can register
         * with it.
         */
        fun create(bundle: Bundle?, searchDispatchEventDelegate: SearchKeyDispatcher?): SearchResultQaaFragment? {
            return SearchResultQaaFragment().apply {
                arguments = bundle
                bindSearchDispatchEventDelegate(searchDispatchEventDelegate)
            }
        }
    }

    override fun initPresenter() = SearchQuestionPresenter(this)

    init {
        xbFragmentPageName = "搜索结果-问答页"//这里先使用中文埋点
        enableStatisticPageView = true
    }


    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(QaaExposureInfo::class.java, QaaQuestionCardViewBinder(this))
    }

    override fun initView(view: View) {
        super.initView(view)
        mRootView?.setBackgroundColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_transparent))
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun initListener() {
        super.initListener()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        searchDispatchEventDelegate?.addListener(this)
    }

    override fun onVisible() {
        // Read before super.onVisible so that the else branch reports a result-show only when the
        // page had already loaded before this visibility change. A first load reports through
        // onGetSearchQuestionResult instead.
        val hasBeenLazyLoadedOnce = isLazyLoaded
        super.onVisible()
        if (isLazyLoaded && needRefresh) {
            needRefresh = false
            startRequestAutoType()
        } else if (isPrepared && hasBeenLazyLoadedOnce) {
            appSearchResultsShow(!cardList.isNullOrEmpty())
        }
    }

    /**
     * bind parent search click event delegate
     */
    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    /**
     * override [SearchKeyListener]
     * 外部销毁所有SearchKey
     */
    override fun onKeyClear() {
    }

    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        onStartQuery(selectSearchKey)
    }

    /**
     * override [SearchKeyListener]
     * 这里处理搜索关键字变更，不限模块之间的[SearchKey]
     */
    override fun onStartQuery(startSearchKey: SearchKey?) {
        searchKey = startSearchKey
        // isVisibleInPager is a nullable Boolean, and null counts as hidden, so the query is
        // deferred.
        if (isVisibleInPager == true) {
            startRequestAutoType()
        } else {
            needRefresh = true
        }
    }


    /**
     * 初始化方式
     */
    private fun startRequestAutoType() {
        // Once the list is rendered, it scrolls to the top and runs the refresh layout's own
        // refresh. Before that, it issues the initial list request directly.
        if (isUiHasRendered) {
            recyclerView.scrollToPosition(0)
            smartContainer.autoRefresh()
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // A null or blank keyword falls back to the activity's keyword, which is itself null when
        // the activity is invalid.
        if (searchKey?.keyword.isNullOrBlank()) {
            searchKey = getSearchKeyString()
        }
        (presenter as? SearchQuestionPresenter)?.searchQuestion(requestType,
                searchKey?.keyword,
                smallPageSize * pageNo,
                smallPageSize)
    }

    /**
     * override [SearchQuestionResultListener]
     * 处理搜索结果返回
     */
    override fun onGetSearchQuestionResult(requestType: HttpRequestType?,
                                           isSuccess: Boolean,
                                           questionInfoList: List<SearchResultQuestionInfo>?,
                                           statusError: StatusError?) {

        processDataList(requestType, isSuccess, questionInfoList)
        // Load-more pages report nothing. Initial and refresh requests report hasResult true only
        // when the request succeeded and the list is non-empty.
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            val searchResult = (isSuccess && (questionInfoList?.size ?: 0) > 0)
            appSearchResultsShow(searchResult)
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEachIndexed { index, item ->
            item as SearchResultQuestionInfo
            // On load-more the tag continues from the current list size: with 20 cards, a batch
            // gets 20, 21, 22 as each card is added. Otherwise it is the index within the batch.
            val stateTag = cardList.size.takeIf { isLoadMore }
                    ?: index

            cardList.add(QaaExposureInfo(qaaQuestionInfo = item.result, xbPageType = xbPageType).also {
                it.itemIndex = stateTag
                // This is read before the add, so it is the slot this card takes. On load-more it
                // equals itemIndex.
                it.cardPosition = cardList.size
                it.highLights = item.highlight
                it.xbPageName = getPageViewNameString()
            })

        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(R.string.empty_search_qaa_content)
    }

    /**
     * override [ICardItemClickListener]
     * 问答列表item点击，跳转详情
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Only the question-card click is handled, and other actions are ignored.
        when (which) {
            CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK -> {
                (arg.getOrNull(0) as? QaaQuestionInfo)?.let {
                    StatisticManager.questionClick(it, getPageViewNameString(), "问题的本身")
                    statisticSearchResultClick(it.questionId.toString())
                    // Both click statistics are sent whatever the audit state, but the detail page
                    // opens only for audit-accepted questions.
                    if (it.isAuditAccept) {
                        startActivityInKt { context -> qaaDetailIntent(context, it.questionId, it) }
                    }
                }
            }
        }
    }

    override fun getExposureStaticManager(): AbsExposureStatisticManager? {
        return CommentExposureManager
    }

    /**
     * 获取搜索参数
     */
    fun getSearchKeyString(): SearchKey? {
        // Returns null when the activity is invalid or is not a SearchActivity.
        return if (checkActivityValid()) (activity as? SearchActivity)?.searchKeyword else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addListener in initListener, which runs again each time the view is
        // recreated.
        searchDispatchEventDelegate?.removeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // EventBus stays registered across view recreation. The isRegistered check in initListener
        // prevents a second registration.
        EventBus.getDefault().unregister(this)
    }

    /**
     * As a sticky subscriber, this receives the last posted EventUserUpdate as soon as it
     * registers, so registration alone can start a refresh or set needRefresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d("SearchResultUserFragment", "onEventUserDataUpdate")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
                || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE
                || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            // The request starts immediately only after the first lazy load and while visible.
            // Otherwise it is deferred to onVisible.
            if (isLazyLoaded && isVisibleInPager == true) {
                needRefresh = false
                startRequestAutoType()
            } else {
                needRefresh = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When the page resumes from a pause while visible, the current result state is reported
        // again.
        if (isVisibleInPager == true && isFragmentPausedResume) {
            appSearchResultsShow(!cardList.isNullOrEmpty())
        }
    }


    /**
     * 点击某一条问答
     */
    private fun statisticSearchResultClick(contentId: String? = null) {
        // The keyword and word type are null before any query has been received.
        StatisticManager.appSearchResultsClick(searchKey?.keyword, "问答", getPageViewNameString(), searchKey?.searchWordType,contentId,"问答")
    }

    /**
     * 问答搜索结果展示
     */
    private fun appSearchResultsShow(isHasResult: Boolean = false) {
        // Reports whether the current keyword produced results.
        StatisticManager.appSearchResultsShow(searchKey?.keyword, isHasResult, "问答", getPageViewNameString(), searchKey?.searchWordType)
    }
}
