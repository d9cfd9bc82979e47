/*
 * Shows a topic's post feed inside a parent topic page, with an optional live card and a sort
 * switch at the top of the first page. Requests that are neither load-more nor sort refresh first
 * fetch the topic's live info through TopicLivePresenter; its callback stores that info and then
 * requests the feed. Load-more and sort-switch requests go straight to the feed through
 * FeedListPresenter. Feed results come back in onGetFeedDataListResult, go to processDataList, and
 * are turned into cards by assembleCardListWithData. The orderType, topicLiveInfo and
 * currentRefreshType fields are shared across this whole cycle.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.course.callback.FeedListResultListener
import app.course.presenter.FeedListPresenter
import app.login.presenter.LoginGuard
import app.topic.callback.TopicLiveCallback
import app.course.card.OrderTypeHolder
import app.course.card.TopicHotCard
import app.course.card.TopicHotCardBinder
import app.topic.presenter.TopicLivePresenter
import app.util.BusinessUtils
import app.util.FeedCardHelper
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.DividerLineFullCard
import com.valvolin.common.base.adapter.binder.DividerLineFullCardViewBinder
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.TopicLiveInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.abstracts.AbsPostFeedVideoFragment
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter
import com.valvolin.fq.pageui.topic.card.TopicFeedOrderSortViewBinder

/**
 * 话题下feed列表
 */
class TopicFeedFragment : AbsPostFeedVideoFragment<Any, FeedListResultListener, FeedListPresenter>(), FeedListResultListener, TopicLiveCallback, ICardItemClickListener {

    val TAG = "TopicFeedFragment"

    /**
     * Read from the arguments, defaulting to 0. It is sent with every live and feed request and
     * stored in the live card.
     */
    private var topicId = 0L
    private var topicName: String? = null
    private var tabId: String? = null
    private var tabName: String? = null
    private var isHasFeed = true
    private var topicLivePresenter: TopicLivePresenter? = null
    /**
     * Replaced on each successful live-info result, even when that result is null. A failed live
     * request leaves the previous value in place. Only the first page reads it.
     */
    private var topicLiveInfo: TopicLiveInfo? = null

    /**
     * Handed to showRefreshToast with each feed result. It is 4 while a lazy load is running, any
     * value passed to startRequestPostList otherwise, and goes back to 3 after every feed result.
     */
    private var currentRefreshType: Int = 3
    /**
     * Chooses the feed request in startGetFeedRequest: 1 uses the offset-paged hot list, and any
     * other value uses the newest list.
     */
    private var orderType = 1 // 排序：1按热度，2按时间

    override fun getLayoutId(): Int {
        return R.layout.common_simple_list_layout
    }

    /**
     * Sort switches and the empty-card button are handled here. Every other action is passed on to
     * the shared card click presenter.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 发布
            CardItemClickWhich.ACTION_EMPTY_CARD_BUTTON_CLICK -> {
                onPublishClick()
            }
            // 按热度排序
            CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT -> {
                // orderType must be set before the request, because startGetFeedRequest reads it.
                // LIST_OTHER_REFRESH goes straight to the feed, so the live card data is not
                // fetched again.
                orderType = 1
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
            // 按时间排序
            CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME -> {
                orderType = 2
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
            // 跳转直播
            CardItemClickWhich.ACTION_LIVE_ITEM_CLICK -> {
                // The first argument must be a LiveListItemDataModel. If it is missing or of any
                // other type, the click does nothing.
                val notNullLiveInfo = arg.getOrNull(0) as? LiveListItemDataModel
                if (notNullLiveInfo != null) {
                    checkActivityValid { activity ->
                        val loginGuard = LoginGuard(activity)
                        // The jump runs only after login succeeds. Cancelling the login drops it
                        // silently.
                        loginGuard.requireLogin(object : LoginGuard.LoginCallback {
                            override fun onSuccess() {
                                ActionManager(activity).processActionLinkOrSchemeUrl(notNullLiveInfo.jumpRedirectUrl)
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                }
            }
            else -> {
                // This presenter is created in initPresenter, so clicks arriving before that are
                // lost through the safe call.
                mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
            }
        }
    }

    /**
     * Does nothing unless the parent fragment is a TopicFragment.
     */
    private fun onPublishClick() {
        (parentFragment as? TopicFragment)?.onPublishClick()

    }

    override fun initParam() {
        super.initParam()
        // Missing arguments fall back to topic id 0, feed flag true and order type 1, matching the
        // defaults in newInstance callers' absence.
        topicId = arguments?.getLong(EXTRA_TOPIC_ID, 0L) ?: 0L
        topicName = arguments?.getString(EXTRA_TOPIC_NAME)
        tabId = arguments?.getString(EXTRA_TAB_ID)
        tabName = arguments?.getString(EXTRA_TAB_NAME)
        isHasFeed = arguments?.getBoolean(EXTRA_BOOLEAN, true) ?: true
        orderType = arguments?.getInt(EXTRA_INT, 1) ?: 1
        setToggleOnListRemoval(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(false, true)
        enableSmartLayoutAutoLoadMore(true)
    }

    override fun initPresenter(): FeedListPresenter {
        // Besides returning the feed presenter, this also creates the click presenter and the live
        // presenter that other methods rely on through safe calls.
        mPostCardClickPresenter = FeedCardClickPresenter(this, getXbPageType(), getPageViewNameString())
        topicLivePresenter = TopicLivePresenter(this)
        return FeedListPresenter(this)
    }

    /***
     * 子类需要注册自己的binder，如果调用以下方法请调用super.***()方法
     */
    override fun registMultiType() {
        // register view binder
        super.registMultiType()
        // Each card type that assembleCardListWithData or the empty state can add needs a binder
        // here. Passing this fragment as the listener routes their clicks into onCardItemClick.
        multiTypeAdapter.register(TopicHotCard::class.java, TopicHotCardBinder(this))

        multiTypeAdapter.register(OrderTypeHolder::class.java, TopicFeedOrderSortViewBinder(this))
        FeedCardHelper.registerAllBinders(multiTypeAdapter, this, this, this)

        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(DividerLineFullCard::class.java, DividerLineFullCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
    }

    /**
     * On the first page the order is: the live card (only if live items exist), then the sort
     * card, then posts. Load-more pages only append posts. For example, 2 live items and 10 posts
     * on page one give TopicHotCard, OrderTypeHolder, then the post cards.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // 第一页展示话题直播卡片
        if (!isLoadMore) {
            if (!topicLiveInfo?.items.isNullOrEmpty()) {
                cardList.add(TopicHotCard(topicId, topicLiveInfo?.items))
            }
        }
        // 排序切换
        if (!isLoadMore) {
            cardList.add(OrderTypeHolder(orderType))
        }
        // Post列表
        FeedCardHelper.buildCardList(
                list,
                cardList,
                getXbPageType(),
                getPageViewNameString(),
                isLoadMore,
                topicViewGone = false)
    }

    fun getTopicDetailInfo(): TopicDetailInfo? {
        // Returns null when the parent is not an AbsTopicFragment. The empty state then shows the
        // online-topic text.
        return (parentFragment as? AbsTopicFragment)?.topicDetailInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // After it is set to null, fetchDataWithCusPresenter's live request becomes a no-op.
        topicLivePresenter?.detachView()
        topicLivePresenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.d(TAG, "onInVisible")
    }

    override fun onLazyLoadData() {
        // Set before calling super so that a request started from the lazy load carries 4 until
        // the feed result resets it.
        currentRefreshType = 4
        super.onLazyLoadData()
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.d(TAG, "onVisible")
    }

    override fun showOtherRefreshLoading() {
        showLoadingView()
    }

    /***
     * 子类实现
     */
    override fun dismissOtherRefreshLoading() {
        dismissLoadingView()
    }

    /***
     * 记录刷新类型后发起请求
     */
    fun startRequestPostList(requestType: HttpRequestType?, refreshType: Int) {
        // Records the refresh type before the request so the toast logic sees it when the result
        // arrives.
        XbLog.d(TAG, "startRequestPostList requestType=$requestType")
        currentRefreshType = refreshType
        super.startRequest(requestType)
    }

    /***
     * 子类实现
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Only the initial and other full refreshes go through the live request. Its callback then
        // chains to the feed with the same request type.
        if (requestType == HttpRequestType.LIST_LOAD_MORE || requestType == HttpRequestType.LIST_OTHER_REFRESH) {
            startGetFeedRequest(requestType)
        } else {
            topicLivePresenter?.loadTopicLive(requestType, topicId)
        }
    }

    private fun startGetFeedRequest(requestType: HttpRequestType?) {
        // The hot list pages by offset, e.g. pageNo 2 with pageSize 20 asks from item 40.
        if (orderType == 1) {
            presenter?.requestHotList(requestType,
                    topicId,
                    pageNo * pageSize,
                    pageSize)
        } else {
            // The newest list also sends the id of the last card already shown, but only when
            // loading more. Refreshes send 0.
            var lastId = 0L
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                lastId = FeedCardHelper.findLastCardId(cardList)
            }
            presenter?.requestNewestList(requestType,
                    topicId,
                    pageNo * pageSize,
                    lastId, pageSize)
        }
    }

    /***
     * 子类实现
     */
    override fun onGetFeedDataListResult(requestType: HttpRequestType?, isSuccess: Boolean, feedDataList: FeedDataInfoList?,
                                         sortType: Int, statusError: StatusError?) {
        if (isSuccess && feedDataList != null) {
            // Called before processDataList, so the toast logic still sees the card list as it was
            // before this result.
            mPostCardClickPresenter?.showRefreshToast(
                    requestType,
                    isVisibleInPager == true,
                    isFragmentPaused,
                    orderType == 1,
                    currentRefreshType,
                    cardList,
                    feedDataList.items
            )
            // An empty first page or refresh is replaced by one EmptyCard. An empty load-more page
            // is passed on as is.
            if (requestType != HttpRequestType.LIST_LOAD_MORE && feedDataList.items.isNullOrEmpty()) {
                val list = ArrayList<Any>()
                val topicDetailInfo = getTopicDetailInfo()
                list.add(
                        if (topicDetailInfo?.isTopicOffline() == true)
                            EmptyCard(emptyTextResId = R.string.topic_feed_list_empty_topic_offline_tips,
                                    isDisplayEmptyButton = XbUserManager.getUser()?.isAuthorityPublishPost == true,
                                    emptyButtonResId = R.string.topic_feed_list_empty_topic_offline_btn_txt,
                                    )
                        else
                            EmptyCard(emptyTextResId = R.string.topic_feed_list_empty_topic_online_tips,
                                    isDisplayEmptyButton = XbUserManager.getUser()?.isAuthorityPublishPost == true,
                                    emptyButtonResId = R.string.topic_feed_list_empty_topic_online_btn_txt)
                )
                processDataList(requestType, isSuccess, list)
            } else {
                processDataList(requestType, isSuccess, feedDataList.items)
            }
        } else {
            // On failure or a null body the error is shown and null is passed on, so the base
            // class ends the loading state without new items.
            BusinessUtils.showError(statusError)
            processDataList(requestType, isSuccess, null)
        }
        // Reset on every result, success or failure, so a later request without a set type reports
        // as 3.
        currentRefreshType = 3
    }

    /***
     * 子类实现
     */
    override fun onGetTopicLiveDataResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            topicLiveInfo: TopicLiveInfo?,
            statusError: StatusError?
    ) {
        // Success stores the live info, which may be null, and only then requests the feed. A
        // failed live request ends the load here and never fetches posts.
        if (isSuccess) {
            this.topicLiveInfo = topicLiveInfo
            startGetFeedRequest(requestType)
        } else {
            processDataList(requestType, false, null)
        }
    }

    /**
     * Passed as the page type to the card click presenter and to FeedCardHelper when building
     * cards.
     */
    fun getXbPageType(): Int {
        return 179
    }

    companion object {

        private const val EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID"
        private const val EXTRA_TOPIC_NAME = "EXTRA_TOPIC_NAME"
        private const val EXTRA_TAB_ID = "EXTRA_TAB_ID"
        private const val EXTRA_TAB_NAME = "EXTRA_TAB_NAME"
        private const val EXTRA_BOOLEAN = "EXTRA_BOOLEAN"
        private const val EXTRA_INT = "EXTRA_INT"

        /**
         * Packs the values under the same keys that initParam reads back.
         */
        fun newInstance(topicId: Long, topicName: String?, tabId: String?,
                        tabName: String?, isHasFeed: Boolean, orderType: Int): TopicFeedFragment {
            val fragment = TopicFeedFragment()
            val args = Bundle()
            args.putLong(EXTRA_TOPIC_ID, topicId)
            args.putString(EXTRA_TOPIC_NAME, topicName)
            args.putString(EXTRA_TAB_ID, tabId)
            args.putString(EXTRA_TAB_NAME, tabName)
            args.putBoolean(EXTRA_BOOLEAN, isHasFeed)
            args.putInt(EXTRA_INT, orderType)
            fragment.arguments = args
            return fragment
        }
    }
}
