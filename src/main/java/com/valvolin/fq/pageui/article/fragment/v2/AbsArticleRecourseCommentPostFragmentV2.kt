/*
 * Adds a list of comment posts below the article on the article resource page. After the first
 * assembly, the fragment appends a divider and an ArticleOrderItem label, then requests comments
 * as LIST_LOAD_MORE. fetchDataWithCusPresenter sends that request to
 * ArticleCommentPostListPresenter, and its result callback passes posts or a placeholder empty
 * card to processDataList. orderType is shared state: successful results set it, it is written
 * into the label card, and it is sent with each request. EventBus handlers keep cards, the comment
 * count and the collection state in step with posts that are deleted, liked, commented on or
 * collected elsewhere. Both presenters are created in initPresenter and released in onDestroy.
 */
package com.valvolin.fq.pageui.article.fragment.v2

import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.model.EventBusCollectionChange
import com.valvolin.common.model.EventBusPostCommentAdded
import com.valvolin.common.model.EventBusPostDelete
import com.valvolin.common.model.EventBusPostPraiseChange
import com.valvolin.common.model.FeedDataType
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.article.card.ArticleResourceCommentLabelCardViewBinder
import com.valvolin.fq.pageui.post.presenter.FeedCardClickPresenter

import app.article.callback.ArticleCommentPostListCallback
import app.article.card.ArticleEmptyCard
import app.article.card.ArticleOrderItem
import app.article.card.ArticleEmptyCardViewBinder
import app.article.presenter.ArticleCommentPostListPresenter
import app.article.presenter.ArticleResourceInfoPresenter
import app.feed.postcard.BasePostCard
import app.feed.postcard.PostSimpleBinder
import app.feed.postcard.PostSimpleCard
import app.util.BusinessUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbsArticleRecourseCommentPostFragmentV2 : AbsArticleResourceFragmentV2(),
    ArticleCommentPostListCallback {

    /**
     * Current sort order of the comment list. A successful result overwrites it, and the label
     * card and every comment request read it.
     */
    var orderType: Int = 2

    var articleListCommentPostListPresenter: ArticleCommentPostListPresenter? = null

    var postCardClickPresenter: FeedCardClickPresenter? = null

    /**
     * Patches the label model in place and rebinds its view holder only if that row is currently
     * laid out. A row that is off screen picks up the new orderType from the model when it is next
     * bound.
     */
    private fun updateArticleCommentLabelCard() {
        val labelPosition = cardList.indexOfFirst { it is ArticleOrderItem }
        var labelCard: ArticleOrderItem? = null
        if (labelPosition >= 0) {
            labelCard = cardList[labelPosition] as ArticleOrderItem
            labelCard.orderType = orderType
            val labelViewHolder = recyclerView.findViewHolderForAdapterPosition(labelPosition)
            if (labelViewHolder is ArticleResourceCommentLabelCardViewBinder.ViewHolder) {
                labelViewHolder.bindOrder(orderType)
            }
        }
    }

    /**
     * After the first, non-load-more assembly, the first page of comments is requested at once, so
     * comments follow the article content without user action.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        if (!isLoadMore) {
            startRequest(HttpRequestType.LIST_LOAD_MORE)
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        super.assembleCardListWithData(list, isLoadMore)
        // The divider and label go after the cards that super added, so they sit between the
        // article content and the comment posts.
        if (!isLoadMore) {
            //add divide line
            val divide = Divider8dpCard()
            cardList.add(divide)
            //add label card
            val labelCard = ArticleOrderItem(articleResourceInfo, orderType)
            cardList.add(labelCard)
        }
        if (isLoadMore) {
            // Numbering continues from the post cards already present: with 10 posts shown, the
            // next page's cards get itemIndex 10, 11 and so on.
            var itemIndex = cardList.filterIsInstance<BasePostCard>().size
            // A leftover empty placeholder is removed before new posts are appended, so it never
            // sits among real posts.
            val emptyCard = cardList.firstOrNull { it is ArticleEmptyCard }
            if (emptyCard != null) {
                cardList.remove(emptyCard)
            }
            // Only PostInfo items and ArticleEmptyCard items are added; any other element of list
            // is ignored.
            list.forEach {
                if (it is PostInfo) {
                    val postCard = PostSimpleCard(it)
                    postCard.itemIndex = itemIndex
                    postCard.xbPageType = XbPageType.PAGE_TYPE_ARTICLE_DETAIL_PAGE
                    postCard.xbPageName = getPageViewNameString()
                    cardList.add(postCard)
                    itemIndex++
                } else if (it is ArticleEmptyCard) {
                    cardList.add(it)
                }
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        super.fetchDataWithCusPresenter(requestType)
        // Comment pages are requested only once the article info has loaded, and only for
        // LIST_LOAD_MORE; other request types are left to super alone.
        if (articleResourceInfo != null && requestType == HttpRequestType.LIST_LOAD_MORE) {
            startGetArticlePostCommentList(requestType, orderType)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling both fields turns the later ?. calls in the event handlers and in
        // startGetArticlePostCommentList into no-ops.
        postCardClickPresenter?.releasePresenters()
        postCardClickPresenter = null
        articleListCommentPostListPresenter?.detachView()
        articleListCommentPostListPresenter = null
    }

    /**
     * With sticky = true, EventBus also delivers the most recent such event that was posted before
     * this subscriber registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusPostDelete(data: EventBusPostDelete?) {
        XbLog.d(TAG, "onEventBusPostDelete")
        // A postId of 0 is treated as naming no post.
        if (data == null || data.postId == 0L) {
            return
        }
        // If no card matches the post, nothing changes, not even the comment count.
        val postIndex = cardList.indexOfFirst { it is BasePostCard && it.postInfo?.postId == data.postId }
        if (postIndex >= 0) {
            // The decrement is clamped at 0, so a count that is already 0 stays 0.
            articleResourceInfo?.commentCount = maxOf(0, (articleResourceInfo?.commentCount ?: 0) - 1)
            //empty post
            val commentCount = cardList.count { it is BasePostCard }
            if (commentCount == 1) {
                //replace empty
                cardList.removeAt(postIndex)
                // An empty card is appended for the removed post, so the list size stays the same.
                // The adapter is therefore told of a change at postIndex rather than a removal.
                cardList.add(ArticleEmptyCard())
                multiTypeAdapter.notifyItemChanged(postIndex)
            } else {
                cardList.removeAt(postIndex)
                multiTypeAdapter.notifyItemRemoved(postIndex)
                // Every card after the removed one is rebound. For example, with 12 cards left and
                // postIndex 5, the range covers 7 items.
                multiTypeAdapter.notifyItemRangeChanged(postIndex, cardList.size - postIndex)
            }
            //update label
            val labelPosition = cardList.indexOfFirst { it is ArticleOrderItem }
            if (labelPosition >= 0) {
                // The label is rebound directly so that it shows the decremented commentCount.
                val labelViewHolder = recyclerView.findViewHolderForAdapterPosition(labelPosition)
                if (labelViewHolder is ArticleResourceCommentLabelCardViewBinder.ViewHolder) {
                    labelViewHolder.bindCommentLabel(articleResourceInfo)
                }
            }
            updateCommentCount()
        }
    }

    // 收藏状态变更的事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun onEventPostCollectionChange(data: EventBusCollectionChange?) {
        XbLog.d(TAG, "EventBusPostCollectionChange")
        if (data == null) {
            return
        }
        // An article event for this article updates this page's own collection state; any other
        // type updates matching post cards.
        if (data.feedType == FeedDataType.ARTICLE) {
            if (data.collectionId == resourceId) {
                articleResourceInfo?.setCollection(data.isCollection)
                updateCollectionSelected()
            }
        } else {
            // Non-article collection changes go to the presenter, which searches cardList for the
            // matching item.
            postCardClickPresenter?.updateCollectionState(
                data.collectionId, data.pageType, cardList, data.isCollection, data.feedType
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventPostCommentAdded(data: EventBusPostCommentAdded?) {
        XbLog.d(TAG, "onEventPostCommentAdded")
        if (data != null) {
            data.postInfo?.let {
                // Events without postInfo are ignored. The adapter is passed along so the
                // presenter can refresh the affected card.
                postCardClickPresenter?.updateCommentCount(it, data.pageType, cardList, multiTypeAdapter, data.addCommentCount)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventPostPraiseChange(data: EventBusPostPraiseChange?) {
        XbLog.d(TAG, "onEventPostPraiseChange")
        if (data != null) {
            data.postInfo?.let {
                postCardClickPresenter?.updatePostLikeState(it, data.pageType, cardList, multiTypeAdapter)
            }
        }
    }

    override fun onGetArticleCommentPostListResult(requestType: HttpRequestType?, isSuccess: Boolean, postInfoList: List<PostInfo>?, orderType: Int, isSwitchOrder: Boolean, statusError: StatusError?) {
        dismissLoadingView()
        if (isSuccess) {
            // The order comes from the result, not from the request, so a failed switch leaves the
            // previous order in place.
            this.orderType = orderType
            if (isSwitchOrder) {
                // Switching order restarts paging and drops every post and empty card, so the new
                // order fully replaces the old list.
                pageNo = 1
                updateArticleCommentLabelCard()
                cardList.removeAll { it is BasePostCard || it is ArticleEmptyCard }
            }
            if (postInfoList == null || postInfoList.isEmpty()) {
                // An empty result shows the empty card only when the list holds no posts and no
                // placeholder. An empty later page is passed through unchanged.
                if (cardList.none { it is BasePostCard || it is ArticleEmptyCard }) {
                    processDataList(requestType, isSuccess, listOf(ArticleEmptyCard()))
                    return
                }
            }
        }
        // Failures also reach processDataList, with isSuccess false, before the error is shown.
        processDataList(requestType, isSuccess, postInfoList)
        if (!isSuccess) {
            BusinessUtils.showError(statusError)
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        //评论列表
        multiTypeAdapter.register(ArticleOrderItem::class.java, ArticleResourceCommentLabelCardViewBinder(this))
        multiTypeAdapter.register(PostSimpleCard::class.java, PostSimpleBinder(this))
        multiTypeAdapter.register(ArticleEmptyCard::class.java, ArticleEmptyCardViewBinder())
    }

    /**
     *
     * @param requestType HttpRequestType?
     * @param orderType Int
     * @param isSwitchOrder Boolean
     */
    fun startGetArticlePostCommentList(
        requestType: HttpRequestType?, orderType: Int = 2, isSwitchOrder: Boolean = false
    ) {
        // The value is an item offset, not a page number. For example, with smallPageSize 10 and
        // pageNo 3 it is 20; a switch of order always starts at 0.
        val pageIndex: Int = if (isSwitchOrder) {
            0
        } else {
            smallPageSize * (pageNo - 1)
        }
        // When the presenter is null, before initPresenter or after onDestroy, no request is made.
        articleListCommentPostListPresenter?.loadArticleCommentPostList(requestType, resourceId, pageIndex, smallPageSize, orderType, isSwitchOrder)
    }

    public override fun initPresenter(): ArticleResourceInfoPresenter? {
        // Both presenters are created before super.initPresenter() returns the resource info
        // presenter.
        articleListCommentPostListPresenter = ArticleCommentPostListPresenter(this)
        postCardClickPresenter = FeedCardClickPresenter(this, xbPageName = getPageViewNameString())
        return super.initPresenter()
    }

}
