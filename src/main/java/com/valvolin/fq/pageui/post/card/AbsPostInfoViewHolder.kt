package com.valvolin.fq.pageui.post.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.navigation.profileIntent
import app.feed.postcard.BasePostCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.base.adapter.binder.IDividerView
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostInfo
import com.valvolin.common.ktex.setXbTextSize
import com.valvolin.common.utils.loadImage as loadUrlImage
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsVideoViewHolder

/**
 * Shared holder of the post cards: header (author, time, follow), content, topic, reference,
 * insurance appointment and footer (like, comment, share, more). Subclasses add their media and
 * call super.bindView first. Clicks go to the listener with the post card codes that
 * FeedCardClickPresenter handles (137 card, 128 comment, 129 share, 130 like, 131 reference,
 * 136 topic, 153 more, 211 insurance), and 152 for follow, which the post page handles.
 */
abstract class AbsPostInfoViewHolder(itemView: View) : AbsVideoViewHolder(itemView) {

    private var card: BasePostCard? = null
    private var pageType = 0

    private val avatarView: ImageView? = itemView.findViewById(R.id.iv_post_avatar)
    private val userNameView: TextView? = itemView.findViewById(R.id.tv_post_username)
    private val timeView: TextView? = itemView.findViewById(R.id.tv_post_time)
    private val attentionView: TextView? = itemView.findViewById(R.id.tv_post_attention)
    private val contentView: TextView? = itemView.findViewById(R.id.tv_post_content)
    private val topicView: TextView? = itemView.findViewById(R.id.tv_post_topic)
    private val referenceView: TextView? = itemView.findViewById(R.id.tv_post_reference)
    private val insuranceView: TextView? = itemView.findViewById(R.id.tv_post_insurance)
    private val praiseView: TextView? = itemView.findViewById(R.id.tv_post_praise)
    private val commentView: TextView? = itemView.findViewById(R.id.tv_post_comment)
    private val shareView: View? = itemView.findViewById(R.id.iv_post_share)
    private val moreView: View? = itemView.findViewById(R.id.iv_post_more)
    private val dividerView: View? = itemView.findViewById(R.id.view_post_divider)

    open fun bindView(card: BasePostCard, listener: ICardItemClickListener?, divider: IDividerView?) {
        this.card = card
        updatePageType(card.xbPageType)
        bindPostHeader(card, listener)
        bindPostContent(card, listener)
        bindPostFooter(card, listener)
        dividerView?.visibility =
            if (divider?.dividerGone(bindingAdapterPosition, card.javaClass) == true) View.GONE else View.VISIBLE
        itemView.click {
            onItemClicked()
            listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_CARD_CLICK, card.postInfo)
        }
    }

    fun updatePageType(pageType: Int) {
        this.pageType = pageType
    }

    /** Author, time and the follow button; the author's avatar and name open the profile. */
    open fun bindPostHeader(card: BasePostCard, listener: ICardItemClickListener?) {
        val postInfo = card.postInfo
        val user = postInfo?.userInfo
        avatarView?.let { view -> user?.headImgUrl?.let { loadImage(view, it) } }
        userNameView?.text = user?.userNameFormat ?: ""
        timeView?.text = postInfo?.createdTimeText ?: ""
        updateAttentionView(card.isShowFollow, card.followStatus, postInfo?.isUserMySelf() ?: false)
        attentionView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_FOLLOW_BUTTON_CLICK, postInfo) }
        val openProfile: (View) -> Unit = {
            // The profile page is not opened from the profile page itself.
            if (!card.isProfilePage && user != null) {
                it.context.startActivity(profileIntent(it.context, user, user.userId ?: 0L))
            }
        }
        avatarView?.click(openProfile)
        userNameView?.click(openProfile)
    }

    /** The text (cut or whole), the first topic, the reference and the insurance appointment. */
    open fun bindPostContent(postData: BasePostCard, cardItemListener: ICardItemClickListener?) {
        val postInfo = postData.postInfo
        contentView?.let {
            it.text = if (!postData.isFull && !postData.isExpand && !postData.cutContent.isNullOrEmpty())
                postData.cutContent else postInfo?.getPostContentTrim() ?: ""
            it.visibility = if (it.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val topic = postInfo?.firstTopicOrNull()
        topicView?.let { view ->
            view.visibility = if (topic == null || postData.isTopicViewGone) View.GONE else View.VISIBLE
            view.text = topic?.name ?: ""
            view.click {
                if (!postData.isDisableTopicClick && topic != null) {
                    cardItemListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_TOPIC_CLICK, postInfo, topic)
                }
            }
        }
        referenceView?.let { view ->
            val reference = postInfo?.referenceInfo
            view.visibility =
                if (postInfo?.isReferenceInfoValid() != true || postData.isReferenceViewGone) View.GONE else View.VISIBLE
            view.text = reference?.title ?: ""
            view.click {
                if (!postData.isDisableReferenceClick) {
                    cardItemListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_REFERENCE_CLICK, postInfo)
                }
            }
        }
        insuranceView?.let { view ->
            view.visibility = if (postInfo?.isContainerInsurance == true) View.VISIBLE else View.GONE
            updateInsuranceReceivedStatus(postInfo?.isInsuranceReserved() ?: false)
            view.click { cardItemListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_DETAIL_INSURANCE_APPOINTMENT_CLICK, postInfo) }
        }
    }

    /** Like and comment counts, share and the more menu. */
    open fun bindPostFooter(card: BasePostCard, listener: ICardItemClickListener?) {
        val postInfo = card.postInfo
        updatePostInfo(postInfo)
        praiseView?.click {
            listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_PRAISE_CLICK, postInfo)
            updatePostInfo(postInfo)
        }
        commentView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_COMMENT_CLICK, postInfo) }
        shareView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_SHARE_CLICK, postInfo) }
        moreView?.visibility = if (card.isSharePoster) View.GONE else View.VISIBLE
        moreView?.click { listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_POST_MORE_CLICK, postInfo) }
    }

    /** Shows the like state and the like and comment counts of [postInfo]. */
    fun updatePostInfo(postInfo: PostInfo?) {
        praiseView?.isSelected = postInfo?.isLiked() == true
        praiseView?.text = (postInfo?.likeCount ?: 0).takeIf { it > 0 }?.toString() ?: ""
        commentView?.text = (postInfo?.commentCount ?: 0).takeIf { it > 0 }?.toString() ?: ""
    }

    /** The follow button shows only when [isDisplay] and the author is someone else; 1 means followed. */
    fun updateAttentionView(isDisplay: Boolean, followStatus: Int, isMySelf: Boolean = false) {
        attentionView?.visibility = if (isDisplay && !isMySelf) View.VISIBLE else View.GONE
        attentionView?.isSelected = followStatus == 1
        attentionView?.setText(if (followStatus == 1) R.string.post_attention_followed else R.string.post_attention_follow)
    }

    fun updateInsuranceReceivedStatus(isReserved: Boolean) {
        insuranceView?.isSelected = isReserved
        insuranceView?.setText(if (isReserved) R.string.post_insurance_reserved else R.string.post_insurance_reserve)
    }

    fun actionView(): View? = moreView

    fun contentTextView(): TextView? = contentView

    /** Called on a click on the card, before the listener is told. */
    open fun onItemClicked() {
    }

    /** Called when the card's video stops playing: the player pauses and keeps its position. */
    open fun onVideoStop() {
        pausePlayback()
    }

    fun loadImage(imageView: ImageView?, imageUrl: String) {
        imageView?.loadUrlImage(imageUrl)
    }

    @JvmName("loadImageInto")
    protected fun ImageView?.loadImage(imageUrl: String) {
        loadImage(this, imageUrl)
    }

    /** The font size setting changed: the content text follows it. */
    override fun onResult(result: Int) {
        contentView?.setXbTextSize(16f, result)
    }
}
