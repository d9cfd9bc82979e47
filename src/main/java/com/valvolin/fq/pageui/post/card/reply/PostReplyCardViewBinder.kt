/*
 * Binds one reply under a post comment (a PostCommentWithReply) into a multitype RecyclerView row.
 * onCreateViewHolder inflates the row and onBindViewHolder passes the item, together with the
 * binder's current dividerView and clickListener, to ViewHolder.bindView. bindView fills the
 * avatar, name, time and content from postReply, then sets the style of the content, shows or
 * hides the bottom divider, and wires the click, long-click copy and "more" handlers. Both
 * dependencies are read again on every bind, so replacing either var changes only rows bound after
 * that.
 */
package com.valvolin.fq.pageui.post.card.reply

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.ClipBoardUtil
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView
import com.drakeet.multitype.ItemViewBinder
import app.common.navigation.userProfileIntent
import post.comment.holder.PostCommentWithReply
import app.util.BusinessUtils

/**
 * 动态评论的评论
 */
class PostReplyCardViewBinder(
    var dividerView: IDividerView?,
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<PostCommentWithReply, PostReplyCardViewBinder.ViewHolder>() {


    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_post_reply_card,
                parent,
                false
            )
        );
    }

    override fun onBindViewHolder(holder: ViewHolder, postReplyCard: PostCommentWithReply) {
        holder.bindView(
            postReplyCard,
            dividerView,
            clickListener,
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Computed once per holder: 4dp in pixels, used as the side padding of the deleted-comment
         * background.
         */
        val paddingPx:Int = DisplayUtils.dipToPx(4f)
        /**
         * Runs on every bind, so each listener is set again each time and refers to the current
         * item rather than the item this recycled holder showed before.
         */
        fun bindView(
            postReplyCard: PostCommentWithReply, dividerView: IDividerView?,
            clickListener: ICardItemClickListener?,

            ) {

            // When postReply is null this block is skipped, and the avatar, name, time and content
            // keep the values from the holder's previous bind; the divider and click handlers
            // below are still set.
            postReplyCard.postReply?.run {
                BusinessUtils.bindUserAvatar(
                    itemView.context,
                    fromUserInfo,
                    itemView.findViewById<AvatarView>(R.id.avatar),
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name),
                    null
                )
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_time).text =
                    itemView.context.getString(R.string.xbf_0144, XbFormatUtil.getContentTimeFormat(this@run.createdAt))
                if (isCommentDelete()) {
                    //打上被删除标记
                    itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).setText(R.string.xbf_0132);
                } else {
                    // The "reply to" span is built only when the reply's parentCommentId differs
                    // from the enclosing comment's commentId and a target user exists. For
                    // example, commentId 10 with parentCommentId 10 shows plain content, while
                    // parentCommentId 42 shows prefix, nickname, suffix and then the content. If
                    // postComment is null, the left side is null, so the span is built unless
                    // parentCommentId is also null.
                    if (postReplyCard.postComment?.commentId != parentCommentId && toUserInfo != null) {
                        val utils = SpanUtils()
                        val prefix = itemView.context.getString(R.string.post_comment_reply_target_1)
                        val suffix = itemView.context.getString(R.string.post_comment_reply_target_2)
                        // A null nickname becomes an empty link, so only the prefix and suffix
                        // text show.
                        val nextStr = toUserInfo?.userNicknameFormat ?: ""
                        utils.append(prefix).setForegroundColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_g2
                            )
                        )
                        // Only the nickname segment is clickable; tapping it opens the profile of
                        // toUserInfo.
                        utils.append(nextStr).setForegroundColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_blue
                            )
                        ).setClickSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                itemView.context.startActivity(
                                    userProfileIntent(
                                        itemView.context,
                                        toUserInfo
                                    )
                                )
                            }

                            // Replaces the default link drawing, which uses the link color with an
                            // underline, with blue and no underline.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = ContextCompat.getColor(
                                    itemView.context,
                                    R.color.xbc_blue
                                );
                                ds.isUnderlineText = false;
                            }

                        })
                        utils.append(suffix).setForegroundColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.xbc_g2
                            )
                        )

                        // Null content adds an empty segment, so the row shows just the reply
                        // target.
                        utils.append(content ?: "")
                            .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.xbc_g2))
                        // The ClickableSpan gets touches only when a LinkMovementMethod is set;
                        // the transparent highlight color hides the tap highlight.
                        itemView.findViewById<TextView>(R.id.tv_comment_content)
                            ?.setMovementMethod(LinkMovementMethod.getInstance());
                        itemView.findViewById<TextView>(R.id.tv_comment_content)?.highlightColor =
                            ContextCompat.getColor(itemView.context, R.color.xbc_transparent);
                        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).text = utils.create()
                    } else
                        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).text =
                            content
                }
                // Runs after the text in both states, so a recycled TextView drops any
                // deleted-state color, background and padding left from an earlier bind.
                applyTextStyle(itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content), isCommentDelete())
            }
            // The divider shows unless a dividerView is present and reports it gone for this
            // position and item class.
            itemView.findViewById<View>(R.id.view_bottom_line).visibility =
                if (dividerView == null || !dividerView.dividerGone(
                        adapterPosition, PostCommentWithReply::class.java
                    )
                )
                    View.VISIBLE else View.GONE

            // adapterPosition is read when the click happens, not at bind time; postReply is
            // passed even when it is null.
            itemView.click {
                clickListener?.onCardItemClick(
                    adapterPosition,
                    CardItemClickWhich.ACTION_POST_COMMENT_REPLY_REPLY,
                    postReplyCard.postReply
                )
            }
            // Taps on the content text are forwarded to the row, so tapping outside the nickname
            // acts like tapping the card.
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).click {
                itemView.performClick()
            }
            // Returns true, and so consumes the long press, only when there is reply content to
            // copy; otherwise it returns false.
            itemView.findViewById<TextView>(R.id.tv_comment_content)?.setOnLongClickListener {postReplyCard.copyCardContent(it) }
            // view_bg_more is looked up with ?., so layouts without it simply get no "more"
            // handler.
            itemView.findViewById<View>(R.id.view_bg_more)?.click {
                clickListener?.onCardItemClick(
                    adapterPosition,
                    CardItemClickWhich.ACTION_POST_COMMENT_MORE_CLICK,
                    postReplyCard.postReply
                )
            }
        }

        /**
         * @param compact Boolean 是否是compact样式 字号稍有区别
         */
        private fun applyTextStyle(tv: TextView?, isCommentDelete: Boolean, compact: Boolean = false) {
            // The deleted state uses color g5, a background drawable, 4dp side padding and 14dp
            // text. The normal state uses g2, no background, zero padding and 17dp text, or 14dp
            // when compact. The only call in this file leaves compact false.
            if (isCommentDelete) {
                tv?.setTextColor(ContextCompat.getColor(tv.context, R.color.xbc_g5))
                tv?.setBackgroundResource(R.drawable.shape_f5f7fa_4)
                tv?.setPadding(paddingPx, 0, paddingPx, 0)
                tv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            } else {
                tv?.setTextColor(ContextCompat.getColor(tv.context, R.color.xbc_g2))
                tv?.background = null
                tv?.setPadding(0, 0, 0, 0)
                tv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if(compact)14f else 17f)
            }
        }

        /**
         * Copies postReply.content to the clipboard through the application context and returns
         * whether anything was copied.
         */
        fun PostCommentWithReply.copyCardContent(view:View):Boolean {
            postReply?.content?.let {
                ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE,it)
                return true
            }
            return false
        }
    }


}
