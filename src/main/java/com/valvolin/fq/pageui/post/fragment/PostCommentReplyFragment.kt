/*
 * Shows one post comment and its replies as a list, and forwards the user's actions to the hosting
 * activity. The list is built from postCommentInfo, read from the fragment arguments. It holds a
 * PostCommentHolder card first, then one PostCommentWithReply card per reply, drawn by two binders
 * registered on a MultiTypeAdapter that is backed by cardList. initParam must run before initView,
 * because initView attaches the adapter created there and then fills the list. Input, delete and
 * close actions go to the host only when it is a PostDetailActivity or PostActivity that is not
 * finishing. The host reports back through the public update methods, which refresh the reply
 * count and add or remove reply cards.
 */
package com.valvolin.fq.pageui.post.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import post.comment.holder.PostCommentHolder
import post.comment.holder.PostCommentWithReply
import app.feed.binding.PopMenuClickListener
import app.feed.binding.PostCommentUpdateListener
import app.feed.binding.PostPraiseListener
import app.post.presenter.PraisePresenter
import app.util.BusinessUtils
import app.util.VibratorUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PopMenuInfo
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.fq.pageui.post.PostDetailActivity
import com.valvolin.fq.pageui.post.card.reply.PostReplyCardViewBinder
import com.valvolin.fq.pageui.post.card.reply.PostReplyCommentCardViewBinder
import com.valvolin.fq.view.AvatarView
import java.lang.ref.WeakReference

class PostCommentReplyFragment : BaseSimpleFragment(),
    PostPraiseListener,
    ICardItemClickListener,
    IDividerView {

    companion object {
        const val TAG = "PostCommentReplyFragment"
    }

    private var rootView: View? = null

    private var layoutBottom: View? = null
    private var tvInput: TextView? = null
    private var ivClose: ImageView? = null
    private var avatar: AvatarView? = null

    private var tvTopLabel: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var multiTypeAdapter: MultiTypeAdapter? = null
    private var postCommentInfo: PostCommentInfo? = null
    /**
     * This is the same list instance the adapter was built over, so every change here must be
     * followed by a notify call on multiTypeAdapter. Index 0 holds the comment card whenever
     * postCommentInfo is set.
     */
    private var cardList: MutableList<Any> = mutableListOf()

    private var mPostPraisePresenter: PraisePresenter? = null;

    /**
     * Set by assembleCardList to the index of the first reply card. With a comment present it is
     * 1, so new replies are inserted directly below the comment card.
     */
    private var postCommentReplyTopPosition = 0

    var bizType = 0

    /**
     * Holds the fragment only weakly, so the popup's listener does not keep the fragment
     * reachable. If the fragment has already been collected, the menu action is dropped.
     */
    class PostMenuClickListener(reference: PostCommentReplyFragment) : PopMenuClickListener {

        val fragmentRef: WeakReference<PostCommentReplyFragment> =
            WeakReference(reference)

        override fun onMenuAction(
            position: Int,
            targetId: Long,
            type: Int,
            menuType: Int,
            isCollection: Boolean
        ) {
            val fragment: PostCommentReplyFragment? = fragmentRef.get()
            if (null != fragment) {
                fragment.onPostMenuClick(position, targetId, menuType, isCollection)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_post_comment_reply
    }

    /**
     * Hides the divider under the card at pos unless the next card is of the same class. With the
     * list [comment, reply, reply] and cardClazz PostCommentWithReply, pos 1 sees a reply at index
     * 2 and returns false, so the divider shows; pos 2 has no next card and returns true.
     */
    override fun dividerGone(pos: Int, cardClazz: Class<*>): Boolean {
        var index = pos + 1
        if(index >= cardList.size) {
            return true
        }
        return !cardClazz.isInstance(cardList[index])
    }

    /**
     * Both host types receive the parent comment id, or 0 when no comment is set, together with
     * targetId taken from the chosen menu item.
     */
    private fun onPostMenuClick(
        position: Int,
        targetId: Long,
        menuType: Int,
        isCollection: Boolean
    ) {
        // Only menuType 2, the delete item, is handled. Other menu types do nothing.
        when (menuType) {
            // delete menu item
            2 -> {
                val activity = activity
                if (null != activity && !activity.isFinishing) {
                    if (activity is PostDetailActivity) {
                        activity.startPostCommentDeleteRequest(postCommentInfo?.commentId ?: 0L, targetId)
                    } else if (activity is PostActivity) {
                        activity.startPostCommentDeleteRequest(postCommentInfo?.commentId ?: 0L, targetId)
                    }
                }
            }
        }
    }

    override fun initParam() {
        super.initParam()
        // When the argument is absent, postCommentInfo stays null and assembleCardList leaves the
        // list empty.
        postCommentInfo = arguments?.getParcelable("EXTRA_PARCELABLE")

        mPostPraisePresenter = PraisePresenter(this)
        multiTypeAdapter = MultiTypeAdapter(cardList)
    }

    override fun initView(view: View) {
        rootView = view.findViewById(R.id.root_view)
        tvTopLabel = view.findViewById(R.id.tv_top_label)
        layoutBottom = view.findViewById(R.id.layout_bottom)
        avatar = view.findViewById(R.id.avatar)
        BusinessUtils.bindUserAvatar(context, XbUserManager.getUser(), avatar, null, null)
        ivClose = view.findViewById(R.id.iv_close)
        recyclerView = view.findViewById(R.id.recycler_view)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = multiTypeAdapter
        recyclerView?.setHasFixedSize(true)

        // Both binders get this fragment as their click listener, so clicks on the comment card
        // and on reply cards all arrive in onCardItemClick.
        multiTypeAdapter?.register(PostCommentHolder::class.java, PostReplyCommentCardViewBinder(this))

        multiTypeAdapter?.register(PostCommentWithReply::class.java, PostReplyCardViewBinder(this, this))

        // No comment is passed here, so the stored argument comment is kept and only the hint, the
        // count and the cards are filled from it.
        updatePostCommentInfo()
    }

    override fun initListener() {
        layoutBottom?.click {
            showCommentReplyInputView()
        }
        ivClose?.click {
            hidePostCommentReplyFragment()
        }
    }

    /**
     * Dispatches card clicks by which. For the praise, reply and more actions, the model object is
     * expected in arg[0]. Values of which that match no branch are ignored.
     */
    override fun onCardItemClick(
        position: Int,
        which: Int,
        vararg arg: Any?
    ) {
        when (which) {
            CardItemClickWhich.ACTION_POST_COMMENT_CLICK -> {
                showCommentReplyInputView()
            }
            CardItemClickWhich.ACTION_POST_COMMENT_PRAISE_CLICK -> {
                // Praise state is flipped locally before the request is sent, and the host is told
                // about the new state. onPostCommentPraiseResult has an empty body, so nothing
                // here changes after the request returns.
                var postCommentInfo = arg.getOrNull(0) as? PostCommentInfo
                postCommentInfo?.apply {
                    reversePraise()
                    VibratorUtil.vibrate2()
                    StatisticManager.fqTimelineDetailCommentLikeButtonClick(postId, commentId)
                    var activity = activity
                    if (null != activity && !activity.isFinishing) {
                        if (activity is PostCommentUpdateListener) {
                            activity.updatePostCommentPraise(postCommentInfo)
                        }
                    }

                    startPostCommentPraise(postCommentInfo)
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_REPLY_REPLY -> {
                // Replying to a specific reply opens an input addressed to that reply instead of
                // to the parent comment.
                var postCommentReplyInfo = arg[0] as? PostCommentReplyInfo
                postCommentReplyInfo?.let {
                    showCommentReplyReplyInputView(it)
                }
            }
            CardItemClickWhich.ACTION_POST_COMMENT_MORE_CLICK -> {
                // Opens a bottom popup menu built from the reply. The user's choice comes back
                // through PostMenuClickListener into onPostMenuClick with the same position.
                var postCommentReplyInfo = arg.getOrNull(0) as? PostCommentReplyInfo
                postCommentReplyInfo?.let {
                    PopMenuBottomSheetDialogFragment()
                        .display(
                            childFragmentManager,
                            PopMenuInfo.assembleMenuInfoByPostCommentReplyInfo(
                                position,
                                165,
                                "帖子详情页",
                                it
                            ),
                            PostMenuClickListener(this)
                        )
                }
            }
        }
    }

    /**
     * Nothing happens when the host is finishing or is not one of the two known activity types.
     */
    private fun showCommentReplyInputView() {
        var activity = activity
        if (null != activity && !activity.isFinishing) {
            if (activity is PostDetailActivity) {
                activity.showPostCommentReplyInputView(postCommentInfo)
            } else if(activity is PostActivity) {
                activity.showPostCommentReplyInputView(postCommentInfo)
            }
        }
    }

    /**
     * Passes the reply being answered together with its parent comment, so the host knows both
     * targets.
     */
    private fun showCommentReplyReplyInputView(postCommentReplyInfo: PostCommentReplyInfo? = null) {
        var activity = activity
        if (null != activity && !activity.isFinishing) {
            if (activity is PostDetailActivity) {
                activity.showPostCommentReplyReplyInputView(postCommentInfo, postCommentReplyInfo)
            } else if(activity is PostActivity) {
                activity.showPostCommentReplyReplyInputView(postCommentInfo, postCommentReplyInfo)
            }
        }
    }

    /**
     * Rebuilds the whole list and redraws every card. A comment with 3 replies gives 4 cards and
     * sets postCommentReplyTopPosition to 1. With no comment, the list ends up empty and the top
     * position keeps its earlier value.
     */
    private fun assembleCardList() {
        cardList.clear()

        postCommentInfo?.let {
            cardList.add(PostCommentHolder(it))

            postCommentReplyTopPosition = cardList.size

            it.commentReplyList?.forEach { postCommentReply ->
                cardList.add(PostCommentWithReply(it, postCommentReply))
            }
        }

        multiTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * The stored comment is replaced only when a non-null one is passed, so a call without
     * arguments refreshes from the current comment. The hint names the comment author by formatted
     * nickname.
     */
    fun updatePostCommentInfo(postCommentInfo: PostCommentInfo? = null) {
        if (postCommentInfo != null) {
            this.postCommentInfo = postCommentInfo
        }
        // The fragment view must already exist, because view!! throws before it is created.
        val tvInput = view!!.findViewById<AppCompatTextView>(R.id.tv_edit_bottom)
        tvInput?.hint = getString(
            R.string.reply_at_user_hint,
            this.postCommentInfo?.userInfo?.userNicknameFormat
        )
        updatePostCommentReplyCount()
        assembleCardList()
    }

    /**
     * Inserts a single card at the top of the replies instead of rebuilding the list. A null reply
     * is ignored. If the insert throws, the error is logged and the whole list is redrawn.
     */
    fun updatePostNewCommentReply(postCommentReplyInfo: PostCommentReplyInfo? = null) {
        if (postCommentReplyInfo != null) {
            try {
                // The count is read from postCommentInfo.commentReplyList, not from cardList, so
                // it changes only if that list already includes the new reply.
                updatePostCommentReplyCount()
                recyclerView?.scrollToPosition(0)
                cardList.add(
                    postCommentReplyTopPosition,
                    PostCommentWithReply(this.postCommentInfo, postCommentReplyInfo)
                )
                multiTypeAdapter?.notifyItemInserted(postCommentReplyTopPosition)
            } catch (e: Exception) {
                XbLog.e(TAG, "updatePostNewCommentReply exception=${e.message}")
                multiTypeAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the card whose reply commentId matches. Ids of 0 or below are ignored. Only
     * PostCommentWithReply cards are compared, and the position > 0 test also keeps the comment
     * card at index 0. When no card matches, only the count is refreshed.
     */
    fun updatePostCommentReplyDelete(postCommentReplyId: Long = 0L) {
        if(postCommentReplyId > 0) {
            updatePostCommentReplyCount()
            var position = -1
            var index = 0
            for (cardItem in cardList) {
                if (cardItem is PostCommentWithReply) {
                    if(cardItem.postReply?.commentId == postCommentReplyId) {
                        position = index
                        break
                    }
                }
                index++
            }

            if(position > 0) {
                cardList.removeAt(position)
                multiTypeAdapter?.notifyItemRangeRemoved(position, 1)
            }
        }
    }

    /**
     * Shows the size of postCommentInfo.commentReplyList, or 0 when the comment or its list is
     * missing.
     */
    private fun updatePostCommentReplyCount() {
        tvTopLabel?.text = getString(
            R.string.total_count_reply,
            postCommentInfo?.commentReplyList?.size ?: 0
        )
    }

    /**
     * After onDestroy the presenter is null, so no request is sent.
     */
    private fun startPostCommentPraise(postCommentInfo: PostCommentInfo? = null) {
        mPostPraisePresenter?.likeComment(postCommentInfo)
    }

    override fun onPostCommentPraiseResult(
        isSucc: Boolean,
        postCommentInfo: PostCommentInfo?,
        statusError: StatusError?
    ) {

    }

    override fun onPostPraiseResult(
        isSucc: Boolean,
        postInfo: PostInfo?,
        statusError: StatusError?
    ) {

    }

    /**
     * Detaching and clearing the presenter stops it from calling back into this fragment, and
     * later praise clicks send nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPostPraisePresenter?.detachView()
        mPostPraisePresenter = null
    }

    /**
     * The fragment does not remove itself; the host decides how to hide it.
     */
    private fun hidePostCommentReplyFragment() {
        var activity = activity
        if (null != activity && !activity.isFinishing) {
            if (activity is PostDetailActivity) {
                activity.hidePostCommentReplyFragment()
            } else if (activity is PostActivity) {
                activity.hidePostCommentReplyFragment()
            }
        }
    }
}
