/*
 * Adds the comment section below a post's detail cards. Once the first page is built, the fragment
 * marks where comments start and asks for a LIST_LOAD_MORE; that request reaches the comment
 * presenter, and its results come back through onGetPostCommentResult and processDataList to be
 * appended as comment cards. Later events (a new comment, a reply, a like or a delete) edit
 * cardList in place, notify the adapter, and pass comment count changes on through
 * updatePostControlCommentCount. cardList, orderType, pageNo and postCommentFirstPosition are
 * shared by all of these paths, so each edit must keep the comment cards starting at
 * postCommentFirstPosition.
 */
package com.valvolin.fq.pageui.post.fragment.v2

import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.model.EventBusPostCommentAdded
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.fq.pageui.post.card.comment.PostCommentCardViewBinder
import com.valvolin.fq.pageui.post.card.comment.PostCommentEmptyCardViewBinder
import com.valvolin.fq.pageui.post.card.comment.PostCommentLabelCardViewBinder
import com.valvolin.fq.view.CommentInputView
import app.feed.binding.PopMenuClickListener
import app.feed.binding.PostCommentListListener
import app.feed.binding.PostCommentUpdateListener
import app.post.presenter.PostCommentListPresenter
import app.post.presenter.PostDetailPresenter
import app.util.BusinessUtils
import post.detail.comment.PostCommentData
import post.detail.comment.PostOrderedInfo
import post.detail.comment.PostPlaceholder
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

abstract class AbsPostDetailCommentFragment :AbsPostDetailFragmentV2(),
    PostCommentListListener,
    PostCommentUpdateListener {
    /**
     * Set from the fragment arguments; after the first page it either scrolls to the comments or
     * opens the comment input, then it is cleared so this happens only once.
     */
    var isAutoDisplayInputView = false
    /**
     * Cleared together with isAutoDisplayInputView after the first page, so only that first load
     * can scroll to the comments.
     */
    var isAutoSeekToCommentPosition = true
    /**
     * Adapter index of the first comment card, that is, the cardList size right after the order
     * label card is added; new comments are inserted here.
     */
    var postCommentFirstPosition: Int = 0
    /**
     * Sort order sent with every comment request; it changes only when a request succeeds, using
     * the value the presenter returns.
     */
    var orderType:Int = 2
    /**
     * Null until initPresenter runs; until then the ?. call in startGetPostCommentListRequest does
     * nothing.
     */
    var postCommentPresenter:PostCommentListPresenter?=null

    override fun initParam() {
        super.initParam()
        // A missing arguments bundle counts as false.
        isAutoDisplayInputView = arguments?.getBoolean("EXTRA_BOOLEAN", false) ?: false
    }


    /**
     * Maps each comment card data class to its binder so the shared adapter can render the cards
     * that assembleCardListWithData adds.
     */
    override fun registMultiType() {
        super.registMultiType()

        multiTypeAdapter.register(
            PostOrderedInfo::class.java,
            PostCommentLabelCardViewBinder(this)
        )
        //评论卡片
        multiTypeAdapter.register(
            PostCommentData::class.java,
            PostCommentCardViewBinder(this)
        )

        //占位卡片
        multiTypeAdapter.register(
            PostPlaceholder::class.java,
            PostCommentEmptyCardViewBinder(this)
        )
    }

    abstract override fun startPostCollection()

    abstract override fun onPraiseClick()

    /**
     * Creates the comment presenter alongside the base presenter, which is still what this method
     * returns.
     */
    override fun initPresenter(): PostDetailPresenter? {
        postCommentPresenter = PostCommentListPresenter(this)
        return super.initPresenter()
    }



    /**
     * Writes the current orderType into the label card data, then refreshes its holder if it is on
     * screen; an off-screen card picks up the new value from its data when it is next bound.
     */
    private fun updateCommentLabelCard() {
        val orderInfo = cardList.firstOrNull { it is PostOrderedInfo }
        if (orderInfo is PostOrderedInfo) {
            orderInfo.orderType = orderType

            val holder = recyclerView.findViewHolderForAdapterPosition(cardList.indexOf(orderInfo))
            if (holder is PostCommentLabelCardViewBinder.ViewHolder) {
                holder.updateOrderSelection(orderType)
            }
        }
    }

    /**
     * 更新顶部排序评论数
     */
    private fun updatePostControlCommentCount(addCommentCount: Int = 1) {
        getPostInfo()?.let {
            it.commentCount = (getPostInfo()?.commentCount ?: 0) + addCommentCount
        }

        if ((getPostInfo()?.commentCount ?: 0) < 0) {
            getPostInfo()?.commentCount = 0
        }

        //更新评论到外部
        EventBus.getDefault()
            .post(EventBusPostCommentAdded(getPostInfo(), null, 165, addCommentCount))


        postActivity()?.updateCommentCount()

        //更新顶部评论信息
        val index = cardList.indexOfFirst { it is PostOrderedInfo }

        // The label holder is refreshed only while the count is above zero, so after a drop to 0
        // it keeps its old number until it is rebound.
        if (index >= 0 && (getPostInfo()?.commentCount ?: 0) > 0) {
            val holder = recyclerView.findViewHolderForAdapterPosition(index)
            if (holder is PostCommentLabelCardViewBinder.ViewHolder) {
                holder.updateCommentCount(getPostInfo())
            }
        }
    }


    /**
     * On a first (non-load-more) assembly this handles the one-time auto scroll or input display
     * and then starts loading comments; load-more passes skip all of it.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)

        XbLog.v(TAG, "afterAssembleCardListNotify isLoadMore=$isLoadMore")

        if (!isLoadMore) {
            if (isAutoDisplayInputView) {
                // With existing comments and seeking still allowed, it scrolls so the first
                // comment is at the top; otherwise it opens the input view directly.
                if ((getPostInfo()?.commentCount ?: 0) > 0 && isAutoSeekToCommentPosition) {
                    mLinearLayoutManager.scrollToPositionWithOffset(postCommentFirstPosition, 0)
                } else {
                    showPostCommentInputView()
                }
            }

            isAutoSeekToCommentPosition = false
            isAutoDisplayInputView = false

            // Comments are always fetched as a load-more after the header cards are shown, which
            // routes through fetchDataWithCusPresenter.
            startRequest(HttpRequestType.LIST_LOAD_MORE)
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        super.fetchDataWithCusPresenter(requestType)

        // Only load-more requests fetch comments, and only once post info exists; other request
        // types are left to the base class.
        if (getPostInfo() != null && requestType == HttpRequestType.LIST_LOAD_MORE) {
            //加载评论
            startGetPostCommentListRequest(requestType, orderType)
        }
    }

    /**
     * On a first load it appends a divider and the order label after the base cards and records
     * where comments begin. On load-more it drops any existing placeholder and appends the
     * incoming comments and placeholders, ignoring other item types.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        super.assembleCardListWithData(list, isLoadMore)

        //首次加载
        if (!isLoadMore) {
            cardList.add(Divider8dpCard())
            //添加评论排序标签卡片
            cardList.add(PostOrderedInfo(getPostInfo(), orderType))
            // Measured after the label is added, so it is the index the first comment card will
            // take.
            postCommentFirstPosition = cardList.size
        }

        if (isLoadMore) {
            val index = cardList.firstOrNull { it is PostPlaceholder }
            index?.let {
                cardList.remove(it)
            }

            for (info in list) {
                when (info) {
                    is PostCommentInfo -> {
                        cardList.add(PostCommentData(info, getPostInfo()))
                    }

                    is PostPlaceholder -> {
                        cardList.add(info)
                    }
                }
            }
        }
    }

    /**
     * 获取帖子评论
     */
    fun startGetPostCommentListRequest(
        requestType: HttpRequestType?,
        orderType: Int = 2,
        isSwitchOrder: Boolean = false
    ) {
        var lastId = 0L
        if(!isSwitchOrder){
            val index = cardList.lastOrNull { (it is PostCommentData) } as? PostCommentData

            index?.let {
                lastId = it.commentInfo?.commentId ?: 0L
            }
        }


        postCommentPresenter?.loadCommentList(
            requestType,
            postId,
            if(isSwitchOrder) 0 else  smallPageSize * (pageNo - 1),
            lastId,
            smallPageSize,
            orderType,
            isSwitchOrder
        )
    }

    /**
     * Handles the presenter's reply. On success it adopts the returned order, and for an order
     * switch it resets paging and clears the old comment and placeholder cards, keeping the header
     * cards. It then forwards the list to processDataList, or a single placeholder when nothing
     * came back and no comment or placeholder card remains.
     */
    override fun onGetPostCommentResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postCommentList: MutableList<PostCommentInfo>?,
        orderType: Int,
        isSwitchOrder: Boolean,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSucc) {
            this.orderType = orderType

            if (isSwitchOrder) {
                pageNo = 1
                updateCommentLabelCard()

                //移除除去第一个头部
                val removeList = ArrayList<Any>()
                cardList.forEach {
                    if (it is PostCommentData || it is PostPlaceholder) {
                        removeList.add(it)
                    }
                }
                cardList.removeAll(removeList)
            }


            // An empty page that arrives while comments are already shown goes through unchanged,
            // so no placeholder is added below them.
            if (postCommentList.isNullOrEmpty()) {
                val find = cardList.firstOrNull { (it is PostCommentData || it is PostPlaceholder) }

                if (find == null) {
                    processDataList(
                        requestType,
                        isSucc,
                        listOf(PostPlaceholder())
                    )
                    return
                }
            }

            processDataList(
                requestType,
                isSucc,
                postCommentList
            )
        } else {
            // Failures are still passed on to processDataList before the error is shown.
            processDataList(
                requestType,
                isSucc,
                postCommentList
            )
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * 跟帖
     */
    fun showPostCommentInputView() {
        // Does nothing unless hosted by PostActivity.
        val activity = activity
        if (activity is PostActivity) {
            activity.showPostCommentInputView()
        }
    }

    fun showPostCommentReplyInputView(postCommentInfo: PostCommentInfo? = null) {
        val activity = activity
        if (activity is PostActivity) {
            activity.showPostCommentReplyInputView(postCommentInfo)
        }
    }

    /**
     * 隐藏回复输入框
     */
    fun dismissCommentReplyInputView() {
        // Checks for the CommentInputListener interface rather than PostActivity, so any activity
        // that implements it is handled.
        val activity = activity
        if (activity is CommentInputView.CommentInputListener) {
            activity.dismissCommentReplyInputView()
        }
    }

    /**
     * Holds the fragment only weakly, so a menu that outlives the fragment does not keep it in
     * memory; once the fragment is collected, clicks are dropped.
     */
    class PostMenuClickListener(fragment: PostDetailFragmentV2) :
        PopMenuClickListener {

        val weakFragment: WeakReference<PostDetailFragmentV2>
        init {
            weakFragment = WeakReference(fragment)
        }

        override fun onMenuAction(
            position: Int,
            targetId: Long,
            type: Int,
            menuType: Int,
            isCollection: Boolean
        ) {
            weakFragment.get()
                ?.onPostMenuClick(position, targetId, menuType, isCollection)
        }
    }

    /**
     * Only menuType 2 is handled: it passes targetId to the activity's comment delete request,
     * unless the activity is gone or finishing.
     */
    fun onPostMenuClick(position: Int, targetId: Long, menuType: Int, isCollection: Boolean) {
        when (menuType) {
            2 -> {
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    val postActivity = activity as? PostActivity
                    postActivity?.startPostCommentDeleteRequest(targetId)
                }
            }
        }
    }

    /**
     * Raises the count by one and shares it before the card is inserted.
     */
    override fun updatePostNewComment(postCommentInfo: PostCommentInfo?) {
        updatePostControlCommentCount() //同步出去
        assembleNewPostComment(postCommentInfo)
    }

    /**
     * When the placeholder is showing, it is swapped for the new card, with notifications at
     * postCommentFirstPosition for that placeholder slot. Otherwise the comment is inserted at
     * postCommentFirstPosition, the top of the comments, and the list scrolls there.
     */
    private fun assembleNewPostComment(postCommentInfo: PostCommentInfo? = null) {
        if (postCommentInfo != null) {
            val placeHolderCard = cardList.firstOrNull() { it is PostPlaceholder }

            if(placeHolderCard != null){
                //移除占位布局
                cardList.remove(placeHolderCard)
                multiTypeAdapter.notifyItemRemoved(postCommentFirstPosition)

                cardList.add(PostCommentData(postCommentInfo, getPostInfo()))
                multiTypeAdapter.notifyItemRangeInserted(postCommentFirstPosition, 1)
                return
            }

            val index = postCommentFirstPosition

            cardList.add(
                index
                , PostCommentData(
                    postCommentInfo, getPostInfo()
                )
            )
            recyclerView.scrollToPosition(postCommentFirstPosition)
            multiTypeAdapter.notifyItemInserted(index)
        }
    }

    /**
     * The new reply is put first, followed by the comment's earlier replies, and the result
     * replaces the reply list on postCommentInfo. The matching card's holder is rebound only if it
     * is currently visible.
     */
    override fun updatePostNewCommentReply(
        postCommentInfo: PostCommentInfo?,
        postCommentReplyInfo: PostCommentReplyInfo?
    ) {
        updatePostControlCommentCount()

        if (postCommentReplyInfo != null) {
            val commentReplyList = arrayListOf<PostCommentReplyInfo>()
            commentReplyList.add(postCommentReplyInfo)
            postCommentInfo?.apply {
                val oldReplyList = this.commentReplyList
                if (!oldReplyList.isNullOrEmpty()) {
                    commentReplyList.addAll(oldReplyList)
                }
            }
            postCommentInfo?.commentReplyList = commentReplyList

            val index =
                cardList.indexOfFirst { item -> item is PostCommentData && item.commentInfo != null && item.commentInfo?.commentId == postCommentInfo?.commentId }

            if (index >= 0) {
                val holder = recyclerView.findViewHolderForAdapterPosition(index)
                if (holder is PostCommentCardViewBinder.ViewHolder) {
                    holder.bindReplies(postCommentInfo)
                }
            }
        }
    }

    /**
     * Copies only likeCount and likeStatus into the matching card's own comment info, then redraws
     * that single item.
     */
    override fun updatePostCommentPraise(postCommentInfo: PostCommentInfo?) {
        if (postCommentInfo != null) {
            val index =
                cardList.indexOfFirst { it is PostCommentData && it.commentInfo?.commentId == postCommentInfo.commentId }

            if (index >= 0) {
                val commentData = cardList[index] as? PostCommentData

                commentData?.commentInfo?.apply {
                    this.likeCount = postCommentInfo.likeCount
                    this.likeStatus = postCommentInfo.likeStatus
                }

                multiTypeAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * A positive reply id deletes one reply from its parent comment and lowers the count by 1.
     * Otherwise a positive comment id removes the whole comment card and lowers the count by its
     * replies plus one, e.g. 2 replies give -3.
     */
    override fun updatePostCommentDelete(postCommentId: Long, postCommentReplyId: Long) {
        if (postCommentReplyId > 0) {
            val index =
                cardList.indexOfFirst { (it is PostCommentData) && it.commentInfo?.commentId == postCommentId}

            if (index >= 0) {
                val commentData = cardList[index] as? PostCommentData

                //找到回复id
                val replyIndex =commentData?.commentInfo?.commentReplyList?.indexOfFirst{ it.commentId  == postCommentReplyId} ?:-1

                if(replyIndex >= 0){
                    // The reply list is copied and the copy is edited, then it is assigned back
                    // instead of changing the old list in place.
                    val replyList = arrayListOf<PostCommentReplyInfo>()

                    commentData?.commentInfo?.commentReplyList?.apply {
                        replyList.addAll(this)

                        replyList.removeAt(replyIndex)
                    }

                    commentData?.commentInfo?.commentReplyList = replyList

                    updatePostControlCommentCount(-1) //同步出去

                    val holder = recyclerView.findViewHolderForAdapterPosition(index)
                    if (holder is PostCommentCardViewBinder.ViewHolder) {
                        holder.bindReplies(commentData?.commentInfo)
                    }
                }
            }
        }else if(postCommentId > 0){
            val index =
                cardList.indexOfFirst { (it is PostCommentData) && it.commentInfo?.commentId == postCommentId}

            if (index >= 0) {
                val commentData = cardList[index] as? PostCommentData

                updatePostControlCommentCount(((commentData?.commentInfo?.commentReplyList?.size?:0) + 1) * -1) //同步出去


                cardList.removeAt(index)

                val impIndex = cardList.firstOrNull { it is PostCommentData }

                // If that was the last comment, the order label is removed too and a placeholder
                // is added; since several positions changed, the whole adapter is refreshed.
                if (impIndex == null) {
                    val removeIndex =
                        cardList.indexOfFirst { (it is PostOrderedInfo) }

                    if (removeIndex >= 0) {
                        cardList.removeAt(removeIndex)
                    }
                    cardList.add(PostPlaceholder())

                    multiTypeAdapter.notifyDataSetChanged()
                } else {
                    multiTypeAdapter.notifyItemRangeRemoved(index, 1)
                }
            }
        }
    }



}
