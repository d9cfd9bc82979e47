/*
 * Binds a top-level post comment (PostCommentHolder.postComment) into a RecyclerView row. It shows
 * the avatar, name, content, time and like count, and wires the card click and the like button.
 * When the like button changes state, the liked and unLiked callbacks both go to onLikeToggled.
 * onLikeToggled reports the change to the click listener and then redraws the like count and state
 * from the model through bindPraiseState.
 */
package com.valvolin.fq.pageui.post.card.reply

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.common.view.likebutton.OnLikeListener
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView
import com.drakeet.multitype.ItemViewBinder
import post.comment.holder.PostCommentHolder
import app.common.navigation.loginIntent
import app.util.BusinessUtils

/**
 * 动态评论
 */
class PostReplyCommentCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<PostCommentHolder, PostReplyCommentCardViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_post_reply_comment_card, parent, false
            )
        );
    }

    override fun onBindViewHolder(holder: ViewHolder, postReplyCommentCard: PostCommentHolder) {
        // Passes the binder's current clickListener on each bind, so a replaced listener affects
        // later binds only.
        holder.bindView(postReplyCommentCard, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * 4dp in pixels, computed once per holder, used as the side padding of the deleted-comment
         * background.
         */
        val paddingPx:Int = DisplayUtils.dipToPx(4f)
        fun bindView(
            data: PostCommentHolder,
            clickListener: ICardItemClickListener?,
        ) {
            // When postComment is null nothing in this block runs, so the holder keeps the views
            // and listeners from its previous bind.
            data.postComment?.run {
                BusinessUtils.bindUserAvatar(
                    itemView.context,
                    userInfo,
                    itemView.findViewById<AvatarView>(R.id.avatar),
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name),
                    null
                )
                bindPraiseState(this)
                // The listener receives the PostCommentInfo itself, with adapterPosition read when
                // the click happens.
                itemView.click {
                    clickListener?.onCardItemClick(
                        adapterPosition,
                        CardItemClickWhich.ACTION_POST_COMMENT_CLICK,
                        this
                    )
                }
                // Returns true after starting the login screen only when the device is online and
                // no user is logged in; in every other case, including offline, it returns false.
                itemView.findViewById<LikeShiningButton>(R.id.iv_praise)?.setOnBeforeClickListener(object : OnBeforeClickListener {
                    override fun onBeforeClick():Boolean {
                        return if (NetworkUtils.isOnline( itemView.context) && !XbUserManager.isLogin()) {
                            itemView.context.startActivity(loginIntent(itemView.context))
                            true
                        } else
                            false
                    }

                })
                // Both callbacks take the same path; the listener receives the same action
                // whichever way the button was toggled.
                itemView.findViewById<LikeShiningButton>(R.id.iv_praise)?.setOnLikeListener(object :OnLikeListener{
                    override fun liked(likeButton: LikeShiningButton?) {
                        onLikeToggled(this@run, clickListener);
                    }

                    override fun unLiked(likeButton: LikeShiningButton?) {
                        onLikeToggled(this@run, clickListener);
                    }

                })
                // A larger tap area that forwards to the like button through performClick.
                itemView.findViewById<View>(R.id.view_bg_praise)?.click {
                    itemView.findViewById<FrameLayout>(R.id.iv_praise)?.performClick();
                }
                if (isCommentDelete()) {
                    //打上被删除标记
                    itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).setText(R.string.xbf_0132);
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).text =
                        content
                }

                // Uses the comment's precomputed createdTimeText rather than formatting createdAt
                // here.
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_time).text = this.createdTimeText
                // Applied in both states so that deleted-state styling does not carry over to
                // recycled rows.
                applyTextStyle(itemView.findViewById(R.id.tv_comment_content),isCommentDelete())
            }
        }

        /**
         * Nothing here changes likeCount or the liked state. bindPraiseState runs after the
         * listener returns, so the count and button show whatever the listener left in data. If
         * the listener did not update it, the button is reset to its old state.
         */
        fun onLikeToggled(
            data: PostCommentInfo,
            clickListener: ICardItemClickListener?
        ){
            clickListener?.onCardItemClick(
                adapterPosition,
                CardItemClickWhich.ACTION_POST_COMMENT_PRAISE_CLICK,
                data
            )
            bindPraiseState(data)
        }
        /**
         * @param compact Boolean 是否是compact样式 字号稍有区别
         */
        private fun applyTextStyle(tv: TextView?, isCommentDelete: Boolean, compact: Boolean = false) {
            // The deleted state gets color g5, a background drawable, 4dp side padding and 14dp
            // text. The normal state resets to g2 with no background, zero padding and 17dp text,
            // or 14dp when compact; the only call here leaves compact false.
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

        fun bindPraiseState(data: PostCommentInfo) {
            // A count of zero or less shows empty text instead of "0". A positive count is
            // formatted by NumberFormatUtil with the "万" unit argument.
            if (data.likeCount > 0)
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text =
                    NumberFormatUtil.calculatePraiseNumAndShow(
                        data.likeCount.toLong(),
                        "万"
                    )
            else
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count)?.text = ""
            // The button state always follows data.isLiked(), so after each bind or toggle it
            // matches the model.
            itemView.findViewById<LikeShiningButton>(R.id.iv_praise)?.isLiked = data.isLiked()
        }


    }


}
