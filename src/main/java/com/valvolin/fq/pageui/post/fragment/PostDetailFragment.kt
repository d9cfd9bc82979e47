/*
 * Shows a single post with its comment list and routes every card action from that list, covering
 * comments, replies, sort order, follow, purchase links and the fans-group dialog, either to
 * PostDetailActivity or to a click presenter. Comment changes arrive through the public update
 * methods, which keep cardList, the adapter notifications, the visible view holders and the post's
 * commentCount in step, and broadcast count changes on EventBus. The video hooks build the player
 * model from postInfo, report playback statistics and hand the played duration back through the
 * activity result. The first full list load also sets up the VIP mask offset or the automatic
 * comment input.
 */
package com.valvolin.fq.pageui.post.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.model.EventBusPostCommentAdded
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.model.PopMenuInfo
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.PostInsuranceGoodItemInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.post.PostDetailActivity
import com.valvolin.fq.pageui.post.card.AbsPostInfoViewHolder
import com.valvolin.fq.pageui.post.card.comment.PostCommentCardViewBinder
import com.valvolin.fq.pageui.post.card.comment.PostCommentLabelCardViewBinder
import com.valvolin.fq.view.CommentInputView
import com.valvolin.txsdk.play.SuperPlayerModel
import app.post.callback.FansGroupHelper
import app.util.VideoProgressStatisticUtil
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.feed.postcard.BasePostCard
import app.feed.binding.PopMenuClickListener
import post.detail.comment.PostCommentData
import post.detail.comment.PostOrderedInfo
import post.detail.comment.PostPlaceholder
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * Relies on the base class for cardList, multiTypeAdapter, recyclerView, postInfo and
 * postCommentFirstPosition, and mutates cardList in place, so each change here is paired with an
 * adapter notification or a direct view holder rebind.
 */
class PostDetailFragment : AbsPostDetailFragment() {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): PostDetailFragment {
            // Only delegates to createFragment. A null bundle simply leaves the fragment without
            // arguments.
            return createFragment(bundle)
        }

        @JvmStatic
        fun createFragment(bundle: Bundle?): PostDetailFragment {
            return PostDetailFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Handles the card actions listed here itself and hands any other which value, with its
     * position and args, to mPostCardClickPresenter.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which) {
            CardItemClickWhich.ACTION_POST_COMMENT_CLICK -> {
                StatisticManager.postClick(postInfo, getPageViewNameString(),
                    elementName = "内容评论按钮", xbReferrer = xbReferrer)
                showPostCommentInputView()
            }
            // Login is checked before phone binding, and each failed check opens its screen and
            // ends the click without any follow request.
            CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK -> {
                (arg[0] as? PostInfo)?.let { info ->
                    if (XbUserManager.isLogin().not()) {
                        startActivityInKt { loginIntent(it, true) }
                        return
                    }
                    if (XbUserManager.isBoundMobile().not()) {
                        startActivityInKt { bindPhoneLoginDialogIntent(it) }
                        return
                    }
                    // When followStatus is 1, the request is sent only from the dialog's positive
                    // button with isCancel set to true. Every other status sends it straight away
                    // with the default false.
                    if (followStatus == 1) {
                        XbCustomAlertDialog.Builder(requireContext()).setDialogContent(R.string.attention_cancel_dialog_tip)
                            .setPositiveButton { _, _ ->
                                postAttentionPerson(info, true)
                            }.create()
                        return
                    }
                    postAttentionPerson(info)
                }
            }
            CardItemClickWhich.ACTION_POST_DETAIL_INSURANCE_INFO_CLICK -> {
                (arg[0] as? PostInsuranceGoodItemInfo)?.let { info ->
                    info.goodsUrl?.let { url ->
                        checkActivityValid {
                            openActionUrl(it, url)
                        }
                    }
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_MORE_CLICK -> {
                // Uses getOrNull, so an empty arg list or a first arg that is not a
                // PostCommentInfo opens no menu.
                arg.getOrNull(0)?.let { any ->
                    if (any is PostCommentInfo) {
                        // The listener passed in is PostMenuClickForwarder, so a selected menu
                        // item comes back through onPostMenuClick.
                        PopMenuBottomSheetDialogFragment().display(childFragmentManager, PopMenuInfo.assembleMenuInfoByPostCommentInfo(position,
                            165, getPageViewNameString(), any),
                            PostMenuClickForwarder(this))
                    }
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_REPLY -> (arg[0] as? PostCommentInfo)?.let { info ->
                showPostCommentReplyInputView(info)
            }
            // Records the two statistics events before asking the activity to open the reply
            // fragment. The fragment opens only when the host really is a PostDetailActivity.
            CardItemClickWhich.ACTION_POST_COMMENT_REPLY_REPLY -> (arg[0] as? PostCommentInfo)?.let { info ->
                StatisticManager.fqTimelineMoreCommentButtonClick(postInfo, 165)
                StatisticManager.fqTimelineMoreCommentReplyBulletShow(postInfo, 165)
                checkActivityValid {
                    (it as? PostDetailActivity)?.showPostCommentReplyFragment(info)
                }
            }
            CardItemClickWhich.ACTION_LIST_ORDER_BY_HOT -> {
                // Both sort actions reset pageNo to 0 and reload as a refresh. They differ only in
                // the order argument, 1 for hot and 2 for time.
                showLoadingView()
                pageNo = 0
                startGetPostCommentListRequest(HttpRequestType.LIST_REFRESH, 1)
            }
            CardItemClickWhich.ACTION_LIST_ORDER_BY_TIME -> {
                showLoadingView()
                pageNo = 0
                startGetPostCommentListRequest(HttpRequestType.LIST_REFRESH, 2)
            }
            352 -> {
                // Runs the same login and phone-binding gate as the follow action, then opens the
                // fans-group dialog. The dialog gets the post author's user id, or 0 when postInfo
                // or its userInfo is null.
                if (XbUserManager.isLogin().not()) {
                    startActivityInKt { loginIntent(it, true) }
                    return
                }
                if (XbUserManager.isBoundMobile().not()) {
                    startActivityInKt { bindPhoneLoginDialogIntent(it) }
                    return
                }
                arg.firstOrNull()?.let { any ->
                    if (any is MentorAccountModel) {
                        checkActivityValid {
                            FansGroupHelper.showFansGroupDialog(it,
                                getPageViewNameString(), postInfo?.userInfo?.userId ?: 0L, any)
                        }
                    }
                }
            }
            else -> mPostCardClickPresenter?.onCardItemClick(position, which, *arg)
        }
    }

    /**
     * Only menuType 2 is acted on, and it asks the activity to delete targetId unless the activity
     * is finishing. Every other menu type, along with position and isCollection, is ignored.
     */
    private fun onPostMenuClick(position: Int, targetId: Long, menuType: Int, isCollection: Boolean) {
        when(menuType) {
            2 -> {
                getBaseEventActivity()?.let {
                    if (it.isFinishing.not()) {
                        (it as? PostDetailActivity)?.startPostCommentDeleteRequest(targetId)
                    }
                }
            }
        }
    }

    private fun postAttentionPerson(postInfo: PostInfo, isCancel: Boolean = false) {
        // The request goes out only if postAttentionBool is atomically switched from false to
        // true. While it stays true, further taps send nothing, and nothing in this method sets it
        // back.
        if (postAttentionBool.compareAndSet(false, true)) {
            if (isCancel) {
                attentionPresenter?.follow(userId = postInfo.userInfo?.userId ?: 0L)
            } else {
                attentionPresenter?.unfollow(userId = postInfo.userInfo?.userId ?: 0L)
            }
        }
    }

    private fun showPostCommentInputView() {
        (getBaseEventActivity() as? PostDetailActivity)?.showPostCommentInputView()
    }

    private fun showPostCommentReplyInputView(commentInfo: PostCommentInfo? = null) {
        (getBaseEventActivity() as? PostDetailActivity)?.showPostCommentReplyInputView(commentInfo)
    }

    private fun assembleNewPostComment(commentInfo: PostCommentInfo? = null) {
        // A null commentInfo changes nothing. The comment count is updated separately by the
        // caller, updatePostNewComment.
        commentInfo?.let { info ->
            val emptyData = cardList.find { it is PostPlaceholder }
            // While the placeholder is in the list there are no comments yet. It is swapped for
            // the order label plus the new comment, both appended to the end of cardList. The
            // notifications assume they sit at postCommentFirstPosition.
            if (emptyData != null) {
                cardList.remove(emptyData)
                multiTypeAdapter.notifyItemRemoved(postCommentFirstPosition)
                cardList.add(PostOrderedInfo(postInfo))
                cardList.add(PostCommentData(info, postInfo))
                multiTypeAdapter.notifyItemRangeInserted(postCommentFirstPosition, 2)
            } else {
                // With comments already present, the new one goes right after the entry at
                // postCommentFirstPosition, so it is listed first. The list is scrolled there
                // before the insertion is announced.
                cardList.add(postCommentFirstPosition + 1, PostCommentData(info, postInfo))
                recyclerView.scrollToPosition(postCommentFirstPosition)
                multiTypeAdapter.notifyItemInserted(postCommentFirstPosition + 1)
            }
        }
    }

    /**
     * If postInfo exists but commentCount is null, the count becomes 0 + countOffset. A negative
     * result is clamped to 0, so 3 with -1 gives 2, and null with -1 gives 0. If postInfo itself
     * is null, both assignments are skipped.
     */
    private fun updatePostControlCommentCount(countOffset: Int = 1) {
        postInfo?.commentCount = (postInfo?.commentCount?.plus(countOffset)) ?: (0 + countOffset)
        if ((postInfo?.commentCount ?: 0) < 0) {
            postInfo?.commentCount = 0
        }
        // The event carries the raw countOffset, not the clamped change, so listeners apply the
        // same offset.
        EventBus.getDefault().post(EventBusPostCommentAdded(postInfo, pageType = 165, addCommentCount = countOffset))
        // Only view holders that are currently attached get refreshed. Off-screen cards pick up
        // the new count from postInfo when they are bound again.
        val postPosition = cardList.indexOfFirst { it is BasePostCard }.takeIf { it >= 0 }
        postPosition?.let {
            (recyclerView.findViewHolderForAdapterPosition(it) as? AbsPostInfoViewHolder)?.updatePostInfo(postInfo)
        }
        val labelPosition = cardList.indexOfFirst { it is PostOrderedInfo }.takeIf { it >= 0 }
        labelPosition?.let {
            // The label holder is refreshed only while the count stays above 0. When the last
            // comment is deleted, the label is removed by updatePostCommentDelete instead.
            if ((postInfo?.commentCount ?: 0) > 0) {
                (recyclerView.findViewHolderForAdapterPosition(it) as? PostCommentLabelCardViewBinder.ViewHolder)?.updateCommentCount(postInfo)
            }
        }
    }

    fun updatePostCommentDelete(postCommentId: Long = 0L, postCommentReplyId: Long = 0L) {
        // A positive reply id takes precedence, and postCommentId then names the parent comment.
        // If both ids are 0 or less, nothing changes.
        if (postCommentReplyId > 0L) {
            // 评论回复
            val parentPosition = cardList.indexOfFirst { it is PostCommentData && it.commentInfo?.commentId == postCommentId }.takeIf { it >= 0 }
            parentPosition?.let {
                val parentCard = cardList[it]
                if (parentCard is PostCommentData) {
                    // When the reply id is not in the parent's list, the index falls back to -1,
                    // and the count and the list stay untouched.
                    val replyRemoveIndex = parentCard.commentInfo?.commentReplyList?.indexOfFirst { (it.commentId == postCommentReplyId) }?.takeIf { it >= 0 } ?: -1
                    if (replyRemoveIndex >= 0) {
                        // The remaining replies are put into a new list that replaces the old one,
                        // and the original list object is not modified. The adapter is not
                        // notified. Only the parent's attached view holder is rebound.
                        val replyRemoveList: MutableList<PostCommentReplyInfo> = mutableListOf()
                        parentCard.commentInfo?.commentReplyList?.let {
                            replyRemoveList.addAll(it)
                            replyRemoveList.removeAt(replyRemoveIndex)
                        }
                        parentCard.commentInfo?.commentReplyList = replyRemoveList
                        updatePostControlCommentCount(-1)
                        (recyclerView.findViewHolderForAdapterPosition(it) as? PostCommentCardViewBinder.ViewHolder)?.bindReplies(parentCard.commentInfo)
                    }
                }
            }
        } else if (postCommentId > 0L) {
            // 评论
            val removePosition = cardList.indexOfFirst { it is PostCommentData && it.commentInfo?.commentId == postCommentId }.takeIf { it >= 0 }
            removePosition?.let {
                val postComment = cardList[removePosition]
                if (postComment is PostCommentData) {
                    val replyCount = postComment.commentInfo?.commentReplyList?.size ?: 0
                    // Removing a comment also removes its replies from the total, so a comment
                    // with 2 replies lowers commentCount by 3.
                    updatePostControlCommentCount(-1 * (1+replyCount))
                }
                cardList.removeAt(removePosition)
                // If other comments remain, only the removed row is announced. Otherwise the order
                // label is removed too, a placeholder is appended, and the whole list is rebound.
                if (cardList.find { it is PostCommentData } != null) {
                    multiTypeAdapter.notifyItemRangeRemoved(removePosition, 1)
                } else {
                    val removeOrderedIndex = cardList.indexOfFirst { it is PostOrderedInfo }
                    if (removeOrderedIndex >= 0) {
                        cardList.removeAt(removeOrderedIndex)
                    }
                    cardList.add(PostPlaceholder())
                    multiTypeAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun updatePostCommentPraise(commentInfo: PostCommentInfo? = null) {
        commentInfo?.let {
            // Matches the stored card by commentId and copies only likeCount and likeStatus into
            // its own commentInfo. Nothing happens when no card matches.
            val praisePosition = cardList.indexOfFirst { it is PostCommentData && it.commentInfo?.commentId == commentInfo.commentId }
            if (praisePosition >= 0) {
                (cardList[praisePosition] as? PostCommentData)?.let {
                    it.commentInfo?.likeCount = commentInfo.likeCount
                    it.commentInfo?.likeStatus = commentInfo.likeStatus
                }
                multiTypeAdapter.notifyItemChanged(praisePosition)
            }
        }
    }

    fun updatePostNewComment(commentInfo: PostCommentInfo?) {
        // The count is raised before the card is inserted, so it goes up by one even when
        // commentInfo is null.
        updatePostControlCommentCount()
        assembleNewPostComment(commentInfo)
    }

    fun updatePostNewCommentReply(parentCommentInfo: PostCommentInfo?, replyCommentInfo: PostCommentReplyInfo? = null) {
        // The count is raised even when replyCommentInfo is null, but the reply list only changes
        // when a reply is given.
        updatePostControlCommentCount()
        replyCommentInfo?.let {
            // The new reply is placed first, so existing replies [a, b] become [new, a, b]. The
            // parent's list is replaced, not appended to.
            val newReplyList: MutableList<PostCommentReplyInfo> = mutableListOf()
            newReplyList.add(replyCommentInfo)
            parentCommentInfo?.commentReplyList?.let {
                if (it.isNullOrEmpty().not()) {
                    newReplyList.addAll(it)
                }
            }
            parentCommentInfo?.commentReplyList = newReplyList
            // The rebind happens only when the parent comment's card is found and its view holder
            // is attached.
            cardList.indexOfFirst { it is PostCommentData && it.commentInfo != null && it.commentInfo?.commentId == parentCommentInfo?.commentId }.takeIf { it >= 0 }?.let {
                (recyclerView.findViewHolderForAdapterPosition(it) as? PostCommentCardViewBinder.ViewHolder)?.bindReplies(parentCommentInfo)
            }
        }
    }

    override fun onUpdatePlayState(playState: Int) {
        super.onUpdatePlayState(playState)
        // Play state 6 is the only state reported to statistics here, after the base handling.
        if (playState == 6) {
            StatisticManager.fqTimelineDetailVideoPlayButtonClick(postInfo, xbReferrer)
        }
    }

    override fun onVideoProgressChange(current: Long, duration: Long) {
        super.onVideoProgressChange(current, duration)
        // A zero duration reports no progress at all.
        if (duration == 0L) {
            return
        }
        VideoProgressStatisticUtil.onVideoProgress(postId, current = current, duration = duration)
    }

    override fun getVideoPlayModel(): SuperPlayerModel? {
        return postInfo?.let {
            val videoInfo = it.videoInfo
            if (videoInfo != null) {
                SuperPlayerModel().apply {
                    this.url = videoInfo.url
                    // currentPlaySecondFloat is in seconds and videoDuration is divided by 1000
                    // before the comparison. With a duration of 60000, a saved position of 30
                    // resumes at 30, while 75 leaves startTime at the model's default.
                    val currentPlaySecond = it.videoInfo?.currentPlaySecondFloat ?: 0F
                    val videoDuration = videoInfo.duration
                    if (currentPlaySecond < (videoDuration * 1.0F / 1000)) {
                        this.startTime = currentPlaySecond
                    }
                    XbLog.d(TAG, "getVideoPlayModel startTime=${this.startTime}")
                    this.duration = videoDuration
                }
            } else {
                null
            }
        }
    }

    override fun getVideoSize(): Long {
        // Returns 0 when there is no post or no video info.
        return postInfo?.videoInfo?.size ?: 0L
    }

    override fun isNeedOpenOrientationSensor(): Boolean {
        // The orientation sensor is requested only for posts with a valid video that is not in
        // portrait.
        return postInfo != null && postInfo?.isVideoInfoValid() == true && !isVideoPortScreen()
    }

    override fun isVideoPortScreen(): Boolean {
        return postInfo?.videoInfo?.isPortScreen == true
    }

    override fun onBackPressSetActivityResult() {
        checkActivityValid {
            // A negative currentPlayDuration sets no result, so the caller receives whatever
            // result the activity already had.
            val duration = currentPlayDuration
            if (duration >= 0) {
                val result = Intent().apply {
                    putExtra("EXTRA_POST_ID", postId)
                    putExtra("EXTRA_DURATION", duration)
                }
                it.setResult(Activity.RESULT_OK, result)
            }
        }
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // Everything below runs only on the first load or a refresh, never when more pages are
        // appended.
        if (isLoadMore.not()) {
            if (postInfo?.isXbVipTypeLock() == true) {
                // 内容vip
                (getBaseEventActivity() as? PostDetailActivity)?.let { detailActivity ->
                    if (detailActivity.layoutVipMaskViewMarginTop != 0) {
                        // 已经计算了部分间距
                        return@let
                    }

                    val listPositionFindAdapterDataItem = cardList.indexOfFirst {
                        when(it) {
                            is Divider10dpCard -> true
                            else -> false
                        }
                    }
                    // The first Divider10dpCard must sit above index 0. If it is missing, or the
                    // first item, no margin is set and the mask is not checked on this path.
                    listPositionFindAdapterDataItem.takeIf { it > 0 }?.let {
                        // 延迟200ms后执行
                        recyclerView?.postDelayed({
                            (recyclerView?.findViewHolderForAdapterPosition(it) as? Divider10dpCardViewBinder.ViewHolder)?.apply {
                                // The margin is the divider row's top plus 10dp. For example, a
                                // top of 480px at density 3 gives 480 + 30 = 510px. It is set only
                                // if the row is attached when the 200ms delay ends.
                                detailActivity.layoutVipMaskViewMarginTop = itemView.top + DisplayUtils.dipToPx(10F)
                                detailActivity.checkVipMaskLockView()
                            }
                        }, 200)
                    }
                }
            } else {
                (getBaseEventActivity() as? PostDetailActivity)?.checkVipMaskLockView()
                // Auto display either scrolls the first comment to the top, when the post has
                // comments and seeking was requested, or opens the comment input instead.
                if (isAutoDisplayInputView) {
                    if ((postInfo?.commentCount ?: 0) > 0 && isAutoSeekToCommentPosition) {
                        mLinearLayoutManager.scrollToPositionWithOffset(postCommentFirstPosition, 0)
                    } else {
                        showPostCommentInputView()
                    }
                }
            }
            // Both flags are cleared after the first non-load-more pass, so a later refresh does
            // not scroll or open the input again.
            isAutoSeekToCommentPosition = false
            isAutoDisplayInputView = false
        }
    }

    private fun dismissCommentReplyInputView() {
        (getBaseEventActivity() as? CommentInputView.CommentInputListener)?.dismissCommentReplyInputView()
    }

    override fun onGetPostInfoResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        postInfo: PostInfo?,
        statusError: StatusError?
    ) {
        super.onGetPostInfoResult(requestType, isSucc, postInfo, statusError)
        if (isSucc) {
            // The window flags and orientation are set only after a successful load, depending on
            // whether the loaded post has a valid video.
            setPageWindowFlagAndOrientation(postInfo?.isVideoInfoValid() == true)
            setVideo4GSizeString()
        }
    }

    /**
     * 弹出菜单的点击回调，通过弱引用转发给fragment
     */
    class PostMenuClickForwarder(reference: PostDetailFragment) : PopMenuClickListener {
        /**
         * The fragment is held only through a WeakReference. Once it has been garbage-collected,
         * get() returns null and the menu click is dropped.
         */
        val weakFragment = WeakReference(reference)
        override fun onMenuAction(
            position: Int,
            targetId: Long,
            targetType: Int,
            menuType: Int,
            isCollection: Boolean
        ) {
            // targetType is not passed on, and onPostMenuClick acts on menuType alone.
            weakFragment.get()?.onPostMenuClick(position, targetId, menuType, isCollection)
        }
    }

}
