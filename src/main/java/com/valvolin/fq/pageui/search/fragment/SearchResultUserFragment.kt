/*
 * Shows the user results of a search as a paged list and lets the viewer follow or unfollow those
 * users. Keywords come from a SearchKeyDispatcher, or from the host SearchActivity when none is
 * set. Requests go through SearchUserPresenter, whose callback fills the list and reports an
 * exposure statistic. Queries and login changes that arrive while the page is hidden set
 * needRefresh, and onVisible turns that flag into a refresh. Follow clicks go through login and
 * phone checks to AttentionPresenter, and the result is posted as a FollowState event that this
 * fragment also receives to update the matching card.
 */
package com.valvolin.fq.pageui.search.fragment

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchResultSubUserInfo
import com.valvolin.common.model.SearchResultUserInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.search.card.SearchUserCardViewBinder

import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import search.result.card.SearchUserHolder
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import i.v.c.d.u0.listener.SearchKeyListener
import i.v.c.d.u0.listener.SearchUserResultListener
import app.search.presenter.SearchUserPresenter
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.userProfileIntent

import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultUserFragment : BaseSmartListFragment<Any, SearchUserResultListener, SearchUserPresenter>(),
    SearchUserResultListener,
    ICardItemClickListener,
    SearchKeyListener,
    AttentionView {
    /**
     * Listener registration happens in initListener, so this must be bound, as newInstance does,
     * before the view is set up.
     */
    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null
    /**
     * Current query; replaced by onStartQuery/onSelectHotKey and refilled from the activity when
     * its keyword is blank.
     */
    private var searchKey: SearchKey? = null
    /**
     * Set when a query or login change arrives while the page cannot reload; consumed by onVisible
     * or the next user event.
     */
    private var needRefresh = false
    val xbPageType = XbPageType.PAGE_TYPE_SEARCH_USER
    /**
     * Guards against overlapping follow requests: set by postAttentionPerson, cleared in
     * onPostAttentionPerson.
     */
    private val postAttentionBool = AtomicBoolean(false)
    private var attentionPresenter: AttentionPresenter? = null

    /**
     * Names the page for statistics and turns on automatic page-view reporting in the base
     * fragment.
     */
    init {
        xbFragmentPageName = "搜索结果-用户页"
        enableStatisticPageView = true
    }

    /*搜索结果页用户tab显示埋点*/
    private fun appSearchResultsShow(isHasResult: Boolean = false) {
        XbLog.d(
            TAG,
            "TES=== appSearchResultsShow isHasResult=" + isHasResult
        )
        StatisticManager.appSearchResultsShow(
            searchKey?.keyword,
            isHasResult,
            "用户",
            getPageViewNameString(),
            searchKey?.searchWordType
        )
    }

    /**
     * Creates both presenters; AttentionPresenter is released in onDestroy.
     */
    override fun initPresenter(): SearchUserPresenter? {
        attentionPresenter = AttentionPresenter(this)
        return SearchUserPresenter(this)
    }

    override fun initListener() {
        super.initListener()
        // The subscriptions are sticky, so registering here at once delivers the last
        // EventUserUpdate and FollowState posted before this page existed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this) //Sticky
        }
        searchDispatchEventDelegate?.addListener(this)
    }

    /**
     * 绑定搜索事件分发代理
     */
    fun bindSearchDispatchEventDelegate(searchDispatchEventDelegate: SearchKeyDispatcher? = null) {
        this.searchDispatchEventDelegate = searchDispatchEventDelegate
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            SearchUserHolder::class.java,
            SearchUserCardViewBinder(this)
        )
    }

    /**
     * The offset is pageNo * pageSize, e.g. pageNo 2 with pageSize 20 asks for users starting at
     * 40.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (searchKey?.keyword.isNullOrBlank()) {
            // 关键词为空时从SearchActivity获取
            searchKey = getSearchKeyString()
        }
        (presenter as SearchUserPresenter?)?.searchUser(
            requestType,
            searchKey?.keyword,
            pageNo * pageSize,
            pageSize
        )
    }

    /**
     * Wraps each returned user in a SearchUserHolder and appends it after the cards already
     * present.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        (list as List<SearchResultUserInfo>).forEach { item ->
            cardList.add(SearchUserHolder(item))
        }
    }

    /**
     * Passes the page to processDataList and reports exposure only for first loads and refreshes,
     * not load-more pages.
     */
    override fun onGetSearchUserResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        userInfoList: List<SearchResultUserInfo>?,
        statusError: StatusError?
    ) {
        processDataList(requestType, isSuccess, userInfoList)
        if (requestType != HttpRequestType.LIST_LOAD_MORE) {
            // Elvis binds tighter than ">", so this is true only for a successful response with at
            // least one user; an empty list or a null list reports no result.
            appSearchResultsShow(isSuccess && userInfoList?.size ?: 0 > 0)
        }
    }

    override fun onKeyClear() {
    }

    override fun onSelectHotKey(selectSearchKey: SearchKey?) {
        onStartQuery(selectSearchKey)
    }

    /**
     * A hidden page defers the search through needRefresh instead of requesting while off screen.
     */
    override fun onStartQuery(startSearchKey: SearchKey?) {
        searchKey = startSearchKey
        if (isVisibleInPager == true) {
            startRequestAutoType()
        } else {
            needRefresh = true
        }
    }

    override fun onVisible() {
        // Captured before super.onVisible can change it, so the exposure event below is sent only
        // on a return to an already loaded page; the first load reports through
        // onGetSearchUserResult.
        val lazyLoadedOld = isLazyLoaded
        super.onVisible()
        XbLog.d(
            TAG,
            "TES=== isLazyLoaded=${isLazyLoaded} needRefresh=${needRefresh} isPrepared=${isPrepared}"
        )
        // A pending query or login change wins over the exposure report and reloads the list
        // instead.
        if (isLazyLoaded && needRefresh) {
            needRefresh = false
            startRequestAutoType()
        } else if (isPrepared && lazyLoadedOld) {
            appSearchResultsShow(!cardList.isNullOrEmpty())
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        mRootView?.setBackgroundColor(
            ContextCompat.getColor(
                XbBaseApplication.INSTANCE,
                R.color.xbc_transparent
            )
        )
        // Enables pull-to-refresh and load-more, with load-more triggered automatically near the
        // end of the list.
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    /**
     * Item点击事件
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        XbLog.d(TAG, "onCardItemClick which=" + which)
        // arg[0] must be a SearchResultSubUserInfo; any other argument makes the click do nothing.
        when (which) {
            // 点击用户卡片
            CardItemClickWhich.ACTION_ATTENTION_CARD_CLICK -> {
                (arg.getOrNull(0) as? SearchResultSubUserInfo)?.let {
                    StatisticManager.appSearchUserResultsClick(it.userInfo?.uuid)
                    statisticSearchResultClick(it.userInfo?.userIdString)
                    startActivityInKt { context ->
                        userProfileIntent(
                            context = context,
                            user = it.userInfo,
                            pageFrom = xbPageType.toString()
                        )
                    }
                }
            }

            // 点击关注按钮
            CardItemClickWhich.ACTION_ATTENTION_BTN_CARD_CLICK -> {
                (arg.getOrNull(0) as? SearchResultSubUserInfo)?.let {
                    statisticSearchResultClick(it.userInfo?.userIdString)

                    onAttentionButtonClick(position, it)
                }
            }
            else -> {}
        }
    }

    private fun onAttentionButtonClick(
        position: Int = -1,
        searchResultSubUserInfo: SearchResultSubUserInfo
    ) {
        // The click is counted before the login checks, so it is recorded even when the user is
        // sent to log in or bind a phone.
        StatisticManager.followButtonClick(
            searchResultSubUserInfo.userInfo?.userIdString,
            searchResultSubUserInfo.followStatus,
            getPageViewNameString()
        )

        if (!XbUserManager.isLogin()) {
            startActivity(context?.let { loginIntent(it, true) })
        } else if (!XbUserManager.isBoundMobile()) {
            startActivity(context?.let { bindPhoneLoginDialogIntent(it) })
        } else {
            // A followStatus of 0 requests at once; any other value asks for confirmation first. A
            // missing userId is sent as 0.
            if (searchResultSubUserInfo.followStatus == 0) {
                // 1、点击关注
                postAttentionPerson(searchResultSubUserInfo.userInfo?.userId ?: 0, position)
            } else {
                //2、已经关注显示是否取消关注
                checkActivityValid {
                    XbCustomAlertDialog.Builder(it)
                        .setDialogContent(com.valvolin.fq.R.string.sure_cancel_follow)
                        .setPositiveButton { _, _ ->
                            postAttentionPerson(
                                searchResultSubUserInfo.userInfo?.userId ?: 0,
                                position,
                                true
                            )
                        }
                        .create()
                }

            }
        }
    }

    private fun statisticSearchResultClick(contentId: String? = null) {
        StatisticManager.appSearchResultsClick(
            searchKey?.keyword,
            "用户",
            getPageViewNameString(),
            searchKey?.searchWordType,
            contentId,
            "用户"
        )
    }

    override fun onResume() {
        super.onResume()
        // Reports exposure only when this tab is the visible page and the fragment is resuming
        // from a pause.
        if (isVisibleInPager == true && isFragmentPausedResume) {
            appSearchResultsShow(!cardList.isNullOrEmpty())
        }
    }

    /**
     * Once the list has been drawn, scrolls to the top and runs the pull-to-refresh animation;
     * before that, a plain initial request is made.
     */
    private fun startRequestAutoType() {
        if (isUiHasRendered) {
            recyclerView.scrollToPosition(0)
            smartContainer.autoRefresh()
        } else {
            startRequest(requestType = HttpRequestType.LIST_INIT)
        }
    }

    /**
     * Returns null when the activity is no longer valid or the host is not a SearchActivity.
     */
    fun getSearchKeyString(): SearchKey? {
        if (!checkActivityValid()) {
            return null
        }
        return getBaseEventActivity()?.let {
            (it as? SearchActivity)?.searchKeyword
        }
    }

    /**
     * 监听登录/登出/用户信息更新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate")
        // Login, logout and profile updates all reload the results, since follow states depend on
        // the signed-in user.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE) {
            // Reloads now only if the page has loaded and is visible; otherwise the reload waits
            // in needRefresh.
            if (isLazyLoaded && isVisibleInPager == true) {
                needRefresh = false
                startRequestAutoType()
            } else {
                needRefresh = true
            }
        }
    }

    /**
     * Clicks that arrive while postAttentionBool is already set are dropped, so at most one
     * request from this fragment is pending. The cancel flag chooses which of the two presenter
     * calls is made.
     */
    private fun postAttentionPerson(userId: Long = 0L, position: Int = -1, cancel: Boolean = false) {
        if (postAttentionBool.compareAndSet(false, true)) {
            if (cancel) {
                attentionPresenter?.follow(userId = userId, position = position)
            } else {
                attentionPresenter?.unfollow(userId = userId, position = position)
            }
        }
    }

    override fun onPostAttentionPerson(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        type: Int,
        targetUserId: Long,
        position: Int,
        statusError: StatusError?
    ) {
        // Cleared on failure too, so the button works again after an error.
        postAttentionBool.set(false)
        if (isSucc) {
            // A type of 1 is treated as followed and anything else as unfollowed, for both the
            // toast and the posted status.
            val isAttention = type == 1
            if (isAttention) {
                XbToast.success(resources.getString(R.string.attention_attention_text))
            } else {
                XbToast.success(resources.getString(R.string.attention_cancel_text))
            }
            // Other subscribers get this event, and so does this fragment in
            // onEventXbPostAttentionInfo, which is what updates the card.
            EventBus.getDefault()
                .post(
                    FollowState(
                        targetUserId,
                        if (isAttention) 1 else 0
                    )
                )
        }
    }

    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel?,
        statusError: StatusError?
    ) {
    }
    /**
     * 监听关注状态变化
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventXbPostAttentionInfo(event: FollowState) {
        XbLog.d(
            TAG, "onEventXbPostAttentionInfo"
        )
        // Events with no valid user id are ignored, and only the first card whose nested
        // userInfo.userId matches is updated.
        if (event.userId > 0) {
            var position = cardList.indexOfFirst {
                it is SearchUserHolder && (it.userInfo?.result?.userInfo?.userId == event.userId)
            }
            if (position >= 0) {
                updateAttentionBtnStatus(position, event.followStatus)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListener; AttentionPresenter is also detached and
        // dropped so late callbacks find no view.
        EventBus.getDefault().unregister(this)
        attentionPresenter?.detachView()
        attentionPresenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addListener in initListener so the dispatcher stops calling this fragment
        // once its view is gone.
        searchDispatchEventDelegate?.removeListener(this)
    }

    /**
     * 关注状态变化
     */
    private fun updateAttentionBtnStatus(position: Int = -1, followStatus: Int) {
        // Adjusts the stored follower count by one from the new status: 5 becomes 6 on follow, and
        // 0 becomes -1 on unfollow, which is clamped to 0.
        if (position < 0) return

        // The card data always changes; the view changes only if a SearchUserCardViewBinder.ViewHolder
        // is bound at this position.
        (cardList[position] as? SearchUserHolder)?.apply {
            userInfo?.apply {
                result?.followStatus = followStatus
            }
        }
        var followNum = (cardList[position] as? SearchUserHolder)?.userInfo?.result?.followerCount ?: 0
        if (followStatus == 1) {
            followNum++
        } else {
            followNum--
            if (followNum < 0) {
                followNum = 0
            }
        }
        (cardList[position] as? SearchUserHolder)?.userInfo?.result?.followerCount = followNum
        recyclerView.findViewHolderForAdapterPosition(position)
            .let { it as? SearchUserCardViewBinder.ViewHolder }
            ?.bindFollowState(followStatus, followNum)
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        // Replaces the base empty-state text with the "no relevant content" message.
        errorMaskView?.setEmptyTextId(R.string.no_relevant_content)
    }

    companion object {
        const val TAG = "SearchResultUserFragment"
        /**
         * Binds the dispatcher before the fragment is attached, which initListener needs to
         * subscribe this fragment to query events.
         */
        fun newInstance(
            bundle: Bundle?,
            delegate: SearchKeyDispatcher?
        ): SearchResultUserFragment? {
            val fragment = SearchResultUserFragment()
            fragment.arguments = bundle
            fragment.bindSearchDispatchEventDelegate(delegate)
            return fragment
        }
    }
}
