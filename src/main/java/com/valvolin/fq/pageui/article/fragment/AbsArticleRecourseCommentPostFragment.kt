/*
 * Adds a comment section under the resource content of the article page. When the first page is
 * assembled, a divider and an order label card are added, and the comments are then requested as
 * LIST_LOAD_MORE. The result arrives in onGetArticleCommentPostListResult. On an order switch,
 * that method removes the old post and empty cards. When nothing comes back, it supplies an
 * ArticleEmptyCard, and it then hands the list to processDataList. Sticky EventBus handlers keep
 * the cards in step with deletes, collections, praises and new comments. Both presenters are
 * created in initPresenter and released in onDestroy, so calls made outside that span do nothing.
 */
package com.valvolin.fq.pageui.article.fragment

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
import com.valvolin.common.base.adapter.binder.Divider10dpCard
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 资源页面评论区有关调用的扩展
 */
abstract class AbsArticleRecourseCommentPostFragment : AbsArticleResourceFragment(), ArticleCommentPostListCallback {

    /**
     * Set in initPresenter and detached and nulled in onDestroy. Every use goes through ?., so
     * calls made while it is null are skipped.
     */
    var articleListCommentPostListPresenter: ArticleCommentPostListPresenter? = null       //评论区卡片列表数据请求

    var postCardClickPresenter: FeedCardClickPresenter? = null                            // 卡片点击

    /**
     * The default of 2 matches the default of startGetArticlePostCommentList. Only a successful
     * comment-list result overwrites it.
     */
    var orderType: Int = 2        //当前的评论区列表排序方式


    // #################  评论标签排序相关  #####################
    /**
     * 更新评论标签卡的排序方式
     */
    private fun updateArticleCommentLabelCard() {
        //找到评论标签卡
        val labelOrderItem = cardList.find { it is ArticleOrderItem } as? ArticleOrderItem
        // Changes only the field on the first label card, and does nothing if there is no label
        // card. No adapter notification is sent here.
        labelOrderItem?.orderType = orderType
    }


    /**
     * A first-page assemble starts the comment request with LIST_LOAD_MORE, because
     * fetchDataWithCusPresenter only issues the comment call for that type.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        if (!isLoadMore) {
            //如果不是加载更多，则需要主动把第一页的评论数据显示出来
            startRequest(HttpRequestType.LIST_LOAD_MORE)
        }
    }

    /**
     * The super call adds its cards first, so the divider and label below always follow them.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        super.assembleCardListWithData(list, isLoadMore)
        // 非加载更多时加入分隔卡以及评论标签卡
        if (!isLoadMore) {
            // The divider and label are added on every non-load-more assemble, so each refresh
            // appends one more pair.
            cardList.add(Divider10dpCard())
            cardList.add(ArticleOrderItem(articleResourceInfo, orderType)) // 评论标签及排序按钮卡
        }
        //对于加载更多数据的情况，需要刷新帖子列表数据和相关的空白卡片
        if (isLoadMore) {
            //计算之前数据的数量
            var startPosition = cardList.filterIsInstance<BasePostCard>().size
            // Only the first ArticleEmptyCard is removed, so an old placeholder does not stay
            // between the old posts and the new ones.
            var footerInfo: ArticleEmptyCard? = null
            for (it in cardList) {
                if (it is ArticleEmptyCard) {
                    footerInfo = it
                    break
                }
            }
            if (null != footerInfo) cardList.remove(footerInfo)

            // 刷新帖子列表数据和相关的空白卡片
            for (it in list) {
                // Items that are neither PostInfo nor ArticleEmptyCard are dropped.
                if (it is PostInfo) {
                    val simplePostCard = PostSimpleCard(it)
                    simplePostCard.itemIndex = startPosition
                    simplePostCard.xbPageType = XbPageType.PAGE_TYPE_ARTICLE_DETAIL_PAGE
                    simplePostCard.xbPageName = getPageViewNameString()
                    cardList.add(simplePostCard)
                    startPosition++
                } else if (it is ArticleEmptyCard) {
                    cardList.add(it)
                }
            }
        }
    }

    /**
     * Other request types, or a page whose resource info is still null, only get the super
     * handling.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        super.fetchDataWithCusPresenter(requestType)
        //资源信息存在时才进行评论内容的请求
        if (null != articleResourceInfo && requestType == HttpRequestType.LIST_LOAD_MORE) {
            startGetArticlePostCommentList(requestType, orderType, false)
        }
    }

    /**
     * Presenters are released after super.onDestroy and then nulled, so late callbacks through ?.
     * are skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        postCardClickPresenter?.releasePresenters()
        postCardClickPresenter = null

        articleListCommentPostListPresenter?.detachView()
        articleListCommentPostListPresenter = null
    }

    /*********************************** eventbus **********************************************/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusPostDelete(data: EventBusPostDelete?) {
        // This sticky handler runs on the main thread. The return statements inside run leave the
        // whole handler.
        XbLog.d(TAG, "onEventBusPostDelete")
        data?.run {
            if (postId == 0L) return     // postId 为0时不执行删除
            // 1. 查找这个帖子的位置
            val indexOfPost = cardList.indexOfFirst {
                it is BasePostCard && it.postInfo?.postId == postId
            }
            // A post that is not in this list leaves the list and the comment count untouched.
            if (indexOfPost < 0) return

            // 2. 删除后，更新评论数量
            articleResourceInfo?.let {
                // The count is clamped at 0, so extra delete events cannot make it negative.
                var commentCount = it.commentCount - 1
                if (commentCount < 0) commentCount = 0
                it.commentCount = commentCount
            }

            // 3. 如果帖子只有一条，删除并让空白卡片出现。
            val totalPostCount = cardList.count { card -> card is BasePostCard }
            if (totalPostCount == 1) {
                cardList.removeAt(indexOfPost)
                cardList.add(ArticleEmptyCard())
                multiTypeAdapter.notifyItemChanged(indexOfPost)
            } else {
                cardList.removeAt(indexOfPost)
                multiTypeAdapter.notifyItemRemoved(indexOfPost)
                // Rebinds everything from the removed index to the end, so cards below see their
                // new positions.
                multiTypeAdapter.notifyItemRangeChanged(indexOfPost, cardList.size - indexOfPost)
            }
            // 4. 刷新标签的评论数量显示
            val indexLabel = cardList.indexOfFirst { card -> card is ArticleOrderItem }
            if (indexLabel >= 0) {
                // Only a holder currently laid out at that position is refreshed. If the label is
                // off-screen, nothing is rebound here.
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(indexLabel)
                if (viewHolder is ArticleResourceCommentLabelCardViewBinder.ViewHolder) {
                    viewHolder.bindCommentLabel(articleResourceInfo)
                }
            }

            // 5. 更新资源下的评论总数量显示
            updateCommentCount()
        }
    }

    /**
     * This handler is open so subclasses can replace it. Events arrive sticky on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun onEventPostCollectionChange(data: EventBusCollectionChange?) {
        XbLog.d(TAG, "EventBusPostCollectionChange")
        data?.run {
            // Article events for this article update the resource itself. Any other feed type is
            // matched against the post cards by the presenter.
            if (feedType == FeedDataType.ARTICLE) {
                // An article collection change is applied only when it targets this page's
                // resourceId. Other article ids are ignored.
                if (collectionId == resourceId) {
                    articleResourceInfo?.setCollection(isCollection)
                    updateCollectionSelected()
                }
            }else{
                postCardClickPresenter?.updateCollectionState(
                    collectionId,
                    pageType,
                    cardList,
                    data.isCollection,
                    data.feedType
                )
            }
        }
    }

    //更新帖子的点赞状态
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventPostPraiseChange(data: EventBusPostPraiseChange?) {
        // Events with a null postInfo are ignored. Otherwise the presenter finds the matching card
        // in cardList and updates it.
        XbLog.d(TAG, "onEventPostPraiseChange")
        data?.run {
            postInfo?.run {
                postCardClickPresenter?.updatePostLikeState(
                    this,
                    data.pageType,
                    cardList,
                    multiTypeAdapter
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventPostCommentAdded(data: EventBusPostCommentAdded?) {
        // Same pattern as the praise handler, but it also passes addCommentCount so the presenter
        // can adjust the post's count.
        XbLog.d(TAG, "onEventPostCommentAdded")
        data?.run {
            postInfo?.run {
                postCardClickPresenter?.updateCommentCount(
                    this,
                    data.pageType,
                    cardList,
                    multiTypeAdapter,
                    data.addCommentCount
                )
            }
        }
    }

    override fun onGetArticleCommentPostListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean, postInfoList: List<PostInfo>?, orderType: Int, isSwitchOrder: Boolean,
        statusError: StatusError?
    ) {
        // The loading view is dismissed on both success and failure.
        dismissLoadingView()
        //切换排序的结果，全部刷新处理
        if (isSuccess) {
            // orderType is stored only on success, so a failed switch keeps the previous order.
            this.orderType = orderType
            if (isSwitchOrder) {
                // An order switch resets pageNo to 1 and drops the old posts and placeholders, so
                // the new result replaces them rather than appending.
                pageNo = 1
                // 更新评论标签卡的排序方式
                updateArticleCommentLabelCard()
                //移除列表中的帖子卡和空白卡
                cardList.filter { it is BasePostCard || it is ArticleEmptyCard }
                    .let { cardList.removeAll(it) }
            }
            //结果为空的时候，如果缺少提示卡片需要加上提示卡片
            if (postInfoList.isNullOrEmpty()) {
                // An empty result adds a placeholder only if no post or empty card is left. After
                // a switch that removed everything, this becomes a list containing one
                // ArticleEmptyCard, and the return skips the normal call below.
                val footerInfo = cardList.find { it is BasePostCard || it is ArticleEmptyCard }
                if (null == footerInfo) {
                    processDataList(requestType, isSuccess, listOf(ArticleEmptyCard()))
                    return
                }
            }
        }
        // On failure, postInfoList is passed through unchanged before the error is shown.
        processDataList(requestType, isSuccess, postInfoList)
        if (!isSuccess) {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * These binders cover the three card types this class adds to cardList.
     */
    override fun registMultiType() {
        super.registMultiType()
        // 以下和排序切换按钮、帖子内容、无帖子相关
        multiTypeAdapter.register(ArticleOrderItem::class.java, ArticleResourceCommentLabelCardViewBinder(this))
        multiTypeAdapter.register(PostSimpleCard::class.java, PostSimpleBinder(this))
        multiTypeAdapter.register(ArticleEmptyCard::class.java, ArticleEmptyCardViewBinder())
    }

    /**
     * 拉取文章评论区内容列表数据
     * @param requestType 请求动作
     * @param orderType 排序方式
     * @param isSwitchOrder 是否是切换排序
     */
    fun startGetArticlePostCommentList(
        requestType: HttpRequestType?,
        orderType: Int = 2,
        isSwitchOrder: Boolean = false
    ) {
        // The offset is smallPageSize * (pageNo - 1). For example, smallPageSize 10 and pageNo 3
        // give 20. An order switch always starts at 0, since pageNo is reset only once the result
        // arrives.
        articleListCommentPostListPresenter?.let {
            it.loadArticleCommentPostList(
                requestType,
                resourceId,
                if (isSwitchOrder) 0 else smallPageSize * (pageNo - 1), //切换排序时从首屏开始加载
                smallPageSize,
                orderType,
                isSwitchOrder
            )
        }
    }

    /**
     * The comment and click presenters are created before the resource presenter from super is
     * returned.
     */
    override fun initPresenter(): ArticleResourceInfoPresenter? {
        articleListCommentPostListPresenter = ArticleCommentPostListPresenter(this)
        postCardClickPresenter = FeedCardClickPresenter(this, xbPageName = getPageViewNameString())
        return super.initPresenter()
    }

}
