/*
 * Binds one top-level post comment row for a multitype RecyclerView list. The binder inflates the
 * row layout, and each bind fills the avatar and name, praise state, comment text, time and up to
 * two reply previews from the row's PostCommentInfo. Every tap reports to the
 * ICardItemClickListener with the current adapter position and a CardItemClickWhich action code. A
 * like or unlike reports first and then redraws the praise views from that same object. A deleted
 * comment shows placeholder text in grey boxed styling, hides its replies, and only shows a toast
 * when the row is tapped.
 */
package com.valvolin.fq.pageui.post.card.comment

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostCommentReplyInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.common.view.likebutton.OnLikeListener
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView
import com.drakeet.multitype.ItemViewBinder
import post.detail.comment.PostCommentData
import app.common.navigation.loginIntent
import app.util.BusinessUtils

/**
 * 一级评论布局icon card.
 */
class PostCommentCardViewBinder(var itemClickListener: ICardItemClickListener?) : ItemViewBinder<PostCommentData, PostCommentCardViewBinder.ViewHolder>() {

    /**
     * The listener is read from the var on every bind, so reassigning itemClickListener affects
     * only rows bound after that.
     */
    override fun onBindViewHolder(holder: ViewHolder, postCommentAvatarCard: PostCommentData) {
        holder.bindView(postCommentAvatarCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v = inflater.inflate(R.layout.item_post_comment_card, parent, false)
        return ViewHolder(v)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: PostCommentData, listener: ICardItemClickListener?) {

            // If commentInfo is null, nothing is rebound and the views keep whatever this holder
            // showed last.
            val commentInfo = card.commentInfo ?: return
            val userInfo = commentInfo.userInfo


            BusinessUtils.bindUserAvatar(itemView.context, userInfo,
                    itemView.findViewById(R.id.avatar) as AvatarView,
                    itemView.findViewById<View>(R.id.tv_name) as AppCompatTextView,
                    null
            )

            bindPraise(commentInfo)
            // The login screen opens only when the device is online and no user is logged in, and
            // only then does this return true. Offline, or when logged in, it returns false.
            itemView.findViewById<LikeShiningButton>(R.id.iv_praise)?.setOnBeforeClickListener(object : OnBeforeClickListener {
                override fun onBeforeClick(): Boolean {
                    if (NetworkUtils.isOnline(itemView.context) && !XbUserManager.isLogin()) {
                        itemView.context.startActivity(loginIntent(itemView.context))
                        return true
                    }
                    return false
                }
            })

            // Both directions call the same handler and pass no liked flag, so the listener has to
            // work out the new state from the comment object.
            itemView.findViewById<LikeShiningButton>(R.id.iv_praise)?.setOnLikeListener(object : OnLikeListener {
                override fun liked(likeButton: LikeShiningButton?) {
                    onLikeChanged(commentInfo, card.postInfo, listener)
                }

                override fun unLiked(likeButton: LikeShiningButton?) {
                    onLikeChanged(commentInfo, card.postInfo, listener)
                }
            })
            // A tap on the larger background view is forwarded to the praise button through
            // performClick.
            itemView.findViewById<View>(R.id.view_bg_praise)?.click {
                itemView.findViewById<LikeShiningButton>(R.id.iv_praise)?.performClick()
            }

            if (commentInfo.isCommentDelete()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).setText(R.string.post_comment_content_delete_state)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).text = commentInfo.content
            }
            // Styling runs after the text is set. Each branch of applyTextStyle sets colour,
            // background, padding and size, so a recycled view doesn't keep the deleted look.
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).let {
                applyTextStyle(it, commentInfo.isCommentDelete())
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_time).let {
                it.text = itemView.context.getString(R.string.post_comment_time, commentInfo.createdTimeText)
            }


            bindReplies(commentInfo)

            // A deleted comment only shows a toast. Otherwise the reply action fires.
            // adapterPosition is read at tap time, so it is the row's current position and not the
            // one it had at bind time.
            itemView.click {
                if (commentInfo.isCommentDelete()) {
                    XbToast.normal(R.string.post_comment_content_delete_state)
                    return@click
                }
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_POST_COMMENT_REPLY, commentInfo)
            }
            // Tapping the time text goes through the row's own click, so the deleted check still
            // applies.
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_time).click {
                itemView.performClick()
            }
            // A tap on the reply preview block sends a different action code from a tap on the row
            // itself.
            itemView.findViewById<ConstraintLayout>(R.id.layout_comment).click {
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_POST_COMMENT_REPLY_REPLY, commentInfo)
            }
            itemView.findViewById<View>(R.id.view_bg_more)?.click {
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_POST_COMMENT_MORE_CLICK, commentInfo)
            }
        }

        /**
         * The post is passed with the comment so the listener has both. The praise views are
         * redrawn after the callback returns, so they show whatever the comment object holds by
         * then.
         */
        fun onLikeChanged(postCommentInfo: PostCommentInfo, info: PostInfo?, listener: ICardItemClickListener?) {
            listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_POST_COMMENT_PRAISE_CLICK, postCommentInfo, info)
            bindPraise(postCommentInfo)
        }

        /**
         * The name label falls back to XbFormatUtil.covertPhone of the phone number when the
         * sender has no nickname.
         */
        private fun bindReplyText(
                commentId: Long, info: PostCommentReplyInfo, txtComment: TextView, txtContent: TextView,
        ) {
            txtComment.setText(
                    info.fromUserInfo?.nickName ?: XbFormatUtil.covertPhone(info.fromUserInfo?.phone)
            )
            // There are three cases: deleted placeholder, styled reply-to text, or plain content.
            // With top comment id 10, a reply whose parentCommentId is 10 shows plain content. One
            // with parentCommentId 25 and a known toUserInfo gets the styled form that names the
            // target user.
            if (info.isCommentDelete()) {
                txtContent.setText(R.string.post_comment_content_delete_state)
            } else if (commentId != info.parentCommentId && info.toUserInfo != null) {

                // Each setForegroundColor styles the segment appended just before it. Fixed
                // prefix, suffix and content are grey, and the target user's name is blue. Null
                // content appends an empty segment.
                val builder = SpanUtils()
                val txtReplyString = txtContent.context.getString(R.string.post_comment_reply_target_1)
                val txtReplyStringHa = txtContent.context.getString(R.string.post_comment_reply_target_2)
                builder.append(txtReplyString)
                        .setForegroundColor(ContextCompat.getColor(itemView.context, cn.udesk.R.color.xbc_g2))
                        .append(
                                info.toUserInfo?.nickName ?: XbFormatUtil
                                        .covertPhone(info.toUserInfo?.phone)
                        )
                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.xbc_blue))
                        .append(txtReplyStringHa)
                        .setForegroundColor(ContextCompat.getColor(itemView.context, cn.udesk.R.color.xbc_g2))
                        .append(info.content ?: "")
                        .setForegroundColor(ContextCompat.getColor(itemView.context, cn.udesk.R.color.xbc_g2))
                txtContent.setText(builder.create())
            } else {
                txtContent.setText(info.content)
            }
            // reply is true, so a non-deleted reply gets 14dp text, not the 17dp used for the main
            // comment.
            applyTextStyle(txtContent, info.isCommentDelete(), true)
        }
        /**
         * The 4dp side padding is converted to pixels once per holder and used only for deleted
         * text.
         */
        private val horizontalPadding = DisplayUtils.dipToPx(4f)
        /**
         * A deleted state uses a grey colour, a rounded background, side padding and 14dp text.
         * The normal state clears the background and padding and uses 17dp, or 14dp when reply is
         * true.
         */
        private fun applyTextStyle(
                target: TextView, deleted: Boolean = false, reply: Boolean = false,
        ) {
            if (deleted) {
                target.setTextColor(ContextCompat.getColor(target.context, cn.udesk.R.color.xbc_g5))
                target.setBackgroundResource(cn.udesk.R.drawable.shape_f5f7fa_4)
                target.setPadding(horizontalPadding, 0, horizontalPadding, 0)

                target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            } else {
                target.setTextColor(ContextCompat.getColor(target.context, cn.udesk.R.color.xbc_g2))
                target.setBackground(null)
                target.setPadding(0, 0, 0, 0)
                target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (reply) 14f else 17f)
            }
        }

        fun bindReplies(info: PostCommentInfo?) {
            info ?: return
            val commentId = info.commentId
            // A deleted comment hides the whole reply block, even when replies exist.
            if (info.isCommentDelete()) {
                itemView.findViewById<ConstraintLayout>(R.id.layout_comment).visibility = View.GONE;
                return
            }
            val list = info.commentReplyList
            // The block is hidden for both a null list and an empty list.
            if (list.isNullOrEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.layout_comment).visibility = View.GONE;
                return
            }
            itemView.findViewById<ConstraintLayout>(R.id.layout_comment).visibility = View.VISIBLE;

            // Slot one's visibility is never changed here. It is only filled with text.
            list.firstOrNull()?.let {
                val txtComment: TextView = itemView
                        .findViewById(R.id.tv_comment_username_1)
                val txtContent: TextView = itemView
                        .findViewById(R.id.tv_comment_content_1)
                bindReplyText(commentId, it, txtComment, txtContent)
            }

            // The second slot is made visible or hidden each bind, because a recycled row may have
            // shown a different number of replies.
            if (list.size > 1) {
                itemView.findViewById<View>(R.id.tv_comment_username_2).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.tv_comment_content_2).visibility = View.VISIBLE

                list[1]?.let {
                    val txtComment: TextView = itemView
                            .findViewById(R.id.tv_comment_username_2)
                    val txtContent: TextView = itemView
                            .findViewById(R.id.tv_comment_content_2)
                    bindReplyText(commentId, it, txtComment, txtContent)
                }
            } else {
                itemView.findViewById<View>(R.id.tv_comment_username_2).visibility = View.GONE
                itemView.findViewById<View>(R.id.tv_comment_content_2).visibility = View.GONE
            }
            // The "more" view appears only past two replies. For example, three replies give two
            // previews plus the indicator, while two replies give no indicator.
            itemView.findViewById<View>(R.id.tv_comment_more).visibility = if (list.size > 2) View.VISIBLE else View.GONE
        }

        /**
         * A count of zero or below shows an empty string. A positive count is formatted by
         * NumberFormatUtil with "万" as the large-number unit. The button's liked state is always
         * reset from isLiked(), so recycled rows don't keep a stale state.
         */
        fun bindPraise(postCommentInfo: PostCommentInfo) {
            if (postCommentInfo.likeCount > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text = NumberFormatUtil.calculatePraiseNumAndShow(postCommentInfo.likeCount.toLong(), "万")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text = ""
            }
            val btnLike = itemView.findViewById<LikeShiningButton>(R.id.iv_praise)
            btnLike?.isLiked = postCommentInfo.isLiked()
        }

    }
}
