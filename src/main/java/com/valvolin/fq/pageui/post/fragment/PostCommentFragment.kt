/*
 * Shows one post comment and its replies as a refreshable list built from a comment detail that
 * the main presenter loads. The fragment also owns a praise presenter and a delete presenter,
 * which are created with the main one in initPresenter and detached in onDestroy. Card clicks are
 * routed by action type. Reply taps open input views on the hosting PostCommentActivity, the more
 * button opens a pop menu whose delete action comes back through PopMenuClickHandler, and praise
 * is applied on screen before its request is sent. New and deleted replies patch cardList and the
 * adapter in place instead of reloading.
 */
package com.valvolin.fq.pageui.post.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import post.comment.holder.PostCommentHolder
import post.comment.holder.PostCommentWithReply
import app.feed.binding.PopMenuClickListener
import app.feed.binding.PostCommentDeleteListener
import app.feed.binding.PostCommentDetailListener
import app.feed.binding.PostCommentUpdateListener
import app.feed.binding.PostPraiseListener
import app.post.presenter.CommentDeletePresenter
import app.post.presenter.PostCommentDetailPresenter
import app.post.presenter.PraisePresenter
import app.util.VibratorUtil
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.PopMenuInfo
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.post.PostCommentActivity
import com.valvolin.fq.pageui.post.card.reply.PostReplyCardViewBinder
import com.valvolin.fq.pageui.post.card.reply.PostReplyCommentCardViewBinder
import java.lang.ref.WeakReference

class PostCommentFragment :
    BaseSmartListFragment<Any, PostCommentDetailListener, PostCommentDetailPresenter>(),
    PostCommentDetailListener, PostPraiseListener, PostCommentDeleteListener,
    ICardItemClickListener {

    class PopMenuClickHandler(fragment: PostCommentFragment) : PopMenuClickListener {
        /**
         * onMenuAction reaches the fragment only through this weak reference; when get() returns
         * null the menu action is ignored.
         */
        val fragmentRef = WeakReference(fragment)

        var fragment: PostCommentFragment = fragment

        override fun onMenuAction(
            position: Int,
            targetId: Long,
            menuId: Int,
            menuType: Int,
            isCollection: Boolean
        ) {
            fragmentRef.get()?.let {
                // menuId is not passed on; onPostMenuClick decides what to do from menuType alone.
                it.onPostMenuClick(position, targetId, menuType, isCollection)
            }
        }
    }

    companion object {
        /**
         * The two ids are stored under the same keys that initParam reads back.
         */
        fun newInstance(postId: Long, commentId: Long): PostCommentFragment {
            return PostCommentFragment().apply {
                arguments = Bundle().apply {
                    putLong(
                        "EXTRA_POST_ID",
                        postId
                    )
                    putLong(
                        "EXTRA_POST_COMMENT_ID",
                        commentId
                    )
                }
            }
        }
    }

    /**
     * Set only by a successful detail result, so it stays null until the first load succeeds and
     * assembleCardListWithData adds nothing before then.
     */
    private var postCommentInfo: PostCommentInfo? = null
    private var postId = 0L
    private var commentId = 0L

    private var postPraisePresenter: PraisePresenter? = null


    private var postCommentDeletePresenter: CommentDeletePresenter? = null

    /**
     * Index in cardList of the first reply card, recorded while cards are assembled; if cardList
     * starts empty, the blank card sits at 0, the comment at 1 and this becomes 2.
     */
    private var postCommentReplyTopPosition = 0

    /**
     * Only menuType 2 acts; targetId is sent as the reply id and the comment id falls back to 0
     * while no detail is loaded.
     */
    private fun onPostMenuClick(position: Int, targetId: Long, menuType: Int, isCollection: Boolean) {
        when (menuType) {
            // delete menu item
            2 -> {
                startPostCommentDeleteRequest(postCommentInfo?.commentId ?: 0L, targetId)
            }
        }
    }

    /**
     * The incoming list and isLoadMore are not read; the cards come from the stored
     * postCommentInfo: a blank spacer, the comment, then one card per reply in list order.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        postCommentInfo?.let {
            cardList.add(Blank16dpCard())
            cardList.add(PostCommentHolder(it))
            postCommentReplyTopPosition = cardList.size
            it.commentReplyList?.forEach { reply ->
                cardList.add(PostCommentWithReply(it, reply))
            }
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Each load asks for the whole detail by post and comment id, with no page argument.
        presenter?.loadCommentDetail(requestType, postId, commentId)
    }

    override fun initParam() {
        super.initParam()
        // Missing arguments or keys leave both ids at 0.
        postId = arguments?.getLong("EXTRA_POST_ID", 0L) ?: 0L
        commentId = arguments?.getLong("EXTRA_POST_COMMENT_ID", 0L) ?: 0L
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh is enabled and load-more is not, matching the single unpaged detail
        // request.
        enablePullRefreshAndLoadMore(true, false)
        setViewCreatedDataLoading(true)
    }

    private fun showCommentReplyInputView() {
        // The input view opens only when the host is a PostCommentActivity that is not finishing;
        // otherwise the tap does nothing.
        activity?.let {
            if (!it.isFinishing) {
                if (it is PostCommentActivity) {
                    it.showPostCommentReplyInputView(postCommentInfo)
                }
            }
        }
    }

    private fun showCommentReplyReplyInputView(postCommentReplyInfo: PostCommentReplyInfo? = null) {
        // Same host checks as above, but the activity also receives the reply being answered.
        activity?.let {
            if (!it.isFinishing) {
                if (it is PostCommentActivity) {
                    it.showPostCommentReplyReplyInputView(postCommentInfo, postCommentReplyInfo)
                }
            }
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // The more and praise branches use getOrNull with a safe cast, so a missing or
            // wrong-typed first argument makes them do nothing.
            CardItemClickWhich.ACTION_POST_COMMENT_CLICK -> {
                showCommentReplyInputView()
            }
            CardItemClickWhich.ACTION_POST_COMMENT_REPLY_REPLY -> {
                (arg[0] as? PostCommentReplyInfo)?.let { replyInfo ->
                    showCommentReplyReplyInputView(replyInfo)
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_MORE_CLICK -> {
                (arg.getOrNull(0) as? PostCommentReplyInfo)?.let { replyInfo ->
                    PopMenuBottomSheetDialogFragment().display(
                        childFragmentManager,
                        PopMenuInfo.assembleMenuInfoByPostCommentReplyInfo(
                            position,
                            165,
                            "\u5e16\u5b50\u8be6\u60c5\u9875",
                            replyInfo
                        ),
                        PopMenuClickHandler(this)
                    )
                }
            }
            // The praise flip, vibration, statistics and activity update all happen before the
            // request is sent, and onPostCommentPraiseResult does not change the screen
            // afterwards.
            CardItemClickWhich.ACTION_POST_COMMENT_PRAISE_CLICK -> {
                (arg.getOrNull(0) as? PostCommentInfo)?.let { postCommentInfo ->
                    postCommentInfo.reversePraise()
                    VibratorUtil.vibrate2()
                    StatisticManager.fqTimelineDetailCommentLikeButtonClick(
                        postCommentInfo.postId,
                        postCommentInfo.commentId
                    )
                    activity?.let {
                        if (!it.isFinishing && it is PostCommentUpdateListener) {
                            it.updatePostCommentPraise(postCommentInfo)
                        }
                    }
                    startPostCommentPraise(postCommentInfo)
                }
            }
        }
    }

    override fun onDestroy() {
        // Both side presenters are detached and cleared so later results find no view.
        super.onDestroy()
        postCommentDeletePresenter?.detachView()
        postCommentDeletePresenter = null
        postPraisePresenter?.detachView()
        postPraisePresenter = null
    }

    override fun onGetPostCommentDetailResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        postCommentInfo: PostCommentInfo?,
        statusError: StatusError?
    ) {
        // Only a successful result with a non-null comment replaces the stored comment and updates
        // the activity; a failure passes null so the base class can handle the error state.
        if (isSuccess && postCommentInfo != null) {
            this.postCommentInfo = postCommentInfo
            (activity as PostCommentActivity).updatePostCommentInfo(postCommentInfo)
            processDataList(
                requestType,
                isSuccess,
                listOf(postCommentInfo)
            )
        } else {
            processDataList(
                requestType,
                isSuccess,
                null
            )
        }
    }

    override fun onPostCommentDeleteResult(
        postCommentId: Long,
        postCommentReplyId: Long,
        isSucc: Boolean,
        statusError: StatusError?
    ) {
        // The loading view is dismissed whatever the outcome; the reply card is removed only on
        // success.
        dismissLoadingView()
        if (isSucc) {
            updatePostCommentReplyDelete(postCommentReplyId)
        }
    }

    private fun startPostCommentDeleteRequest(postCommentId: Long = 0L, postCommentReplyId: Long = 0L) {
        // The loading view is shown before the request and closed in onPostCommentDeleteResult.
        showLoadingView()
        postCommentDeletePresenter?.deleteComment(postCommentId, postCommentReplyId)
    }

    override fun registMultiType() {
        // Each card class gets its own binder; a class that is not registered here cannot be shown
        // by the adapter.
        super.registMultiType()
        multiTypeAdapter?.register(
            PostCommentHolder::class.java,
            PostReplyCommentCardViewBinder(this)
        )
        multiTypeAdapter?.register(
            PostCommentWithReply::class.java,
            PostReplyCardViewBinder(this, this)
        )
        multiTypeAdapter?.register(
            Blank16dpCard::class.java,
            Blank16dpCardViewBinder()
        )
    }

    /**
     * A non-null reply is inserted at postCommentReplyTopPosition, directly under the comment, so
     * older replies shift down by one; with a top position of 2, the new reply takes index 2 and
     * the previous first reply moves to 3.
     */
    fun updatePostNewCommentReply(postCommentReplyInfo: PostCommentReplyInfo? = null) {
        try {
            if (postCommentReplyInfo != null) {
                recyclerView?.scrollToPosition(0)
                cardList.add(
                    postCommentReplyTopPosition,
                    PostCommentWithReply(
                        postCommentInfo,
                        postCommentReplyInfo
                    )
                )
                multiTypeAdapter?.notifyItemInserted(postCommentReplyTopPosition)
            }
        } catch (e: Exception) {
            // If the insert throws, the error is logged and the whole adapter is refreshed instead
            // of one item.
            XbLog.e("PostCommentFragment", "updatePostNewCommentReply exception=${e.message}")
            multiTypeAdapter?.notifyDataSetChanged()
        }
    }

    override fun onPostPraiseResult(isSucc: Boolean, postInfo: PostInfo?, statusError: StatusError?) {

    }

    override fun onPostCommentPraiseResult(
        isSucc: Boolean,
        postCommentInfo: PostCommentInfo?,
        statusError: StatusError?
    ) {
    }

    private fun startPostCommentPraise(postCommentInfo: PostCommentInfo? = null) {
        // Called after the local praise flip, so the comment's praise state has already been
        // reversed when the request is sent.
        postPraisePresenter?.likeComment(postCommentInfo)
    }

    override fun initPresenter(): PostCommentDetailPresenter? {
        // The side presenters are built here alongside the main one, which is why onDestroy must
        // detach all three paths that hold this fragment.
        postPraisePresenter = PraisePresenter(this)
        postCommentDeletePresenter = CommentDeletePresenter(this)
        return PostCommentDetailPresenter(this)
    }

    private fun updatePostCommentReplyDelete(postCommentReplyId: Long = 0L) {
        // An id of 0 or below, the default, skips the search entirely.
        if (postCommentReplyId > 0) {
            // Finds the first reply card whose reply commentId matches the deleted id; no match
            // gives -1.
            var postCommentReplyInfoIndex = cardList.indexOfFirst { item ->
                if (item is PostCommentWithReply && item.postReply?.commentId == postCommentReplyId) {
                    return@indexOfFirst true
                } else
                    return@indexOfFirst false
            }
            // Index 0 holds the blank spacer when cardList starts empty, so only a positive index
            // is removed; a reply found at 3 is removed and reported as one item removed at 3.
            if (postCommentReplyInfoIndex > 0) {
                cardList.removeAt(postCommentReplyInfoIndex)
                multiTypeAdapter?.notifyItemRangeRemoved(postCommentReplyInfoIndex, 1)
            }
        }
    }
}
