/*
 * Binds one chapter-resource row in a multitype RecyclerView list. onCreateViewHolder inflates the
 * row layout, and onBindViewHolder hands the card and the current clickListener to
 * ViewHolder.bindView. bindView first picks an icon and up to three description strings based on
 * the resource's type, then writes every row view on each bind. A recycled row therefore keeps
 * nothing from the card it showed before. updateLiveState shows or hides the live badge and its
 * Lottie animation, and a tap reports the row's adapter position and card to the listener.
 */
package com.valvolin.fq.pageui.course.adapter.card.chapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.airbnb.lottie.LottieAnimationView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R.id
import com.valvolin.fq.view.AvatarView
import course.card.item.ChapterResourceItem
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener is a var that is read on each bind, so assigning a new listener only affects rows
 * bound after the change.
 */
class CourseChapterResourceCardViewBinder(@JvmField var clickListener: ICardItemClickListener?) :
    ItemViewBinder<ChapterResourceItem, CourseChapterResourceCardViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, card: ChapterResourceItem) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = inflater.inflate(2131558806, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Defaults are set first and then overridden by at most one type branch, since the checks
         * are tried in order and the first match wins.
         */
        fun bindView(card: ChapterResourceItem, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView?>(id.tv_title)?.setTextBold()
            // The title falls back from the live title to the resource title to the chapter title;
            // if all three are null, the text is set to null.
            itemView.findViewById<TextView?>(id.tv_title)?.text = card.resource?.liveStreamInfo?.liveTitle ?: card.resource?.title ?: card.chapterInfo?.title
            itemView.findViewById<AppCompatTextView?>(id.tv_free)?.setVisible(card.isFree)

            // Because this compares with true, a null resource or null liveStreamInfo counts as
            // not live.
            val isLiveIng = card.resource?.liveStreamInfo?.isLiveIng == true
            updateLiveState(isLiveIng)

            // These defaults stay in place when the resource is null, matches no type check, or is
            // an article, because the article branch only sets rightDesc.
            var leftIconRes: Int = R.mipmap.icon_chapter_image_text
            var leftDesc: String? = StringUtils.getString(2131886294)
            var leftDescColor: Int = ColorUtils.getColor(R.color.xbc_g3)

            var rightDesc: String? = null
            var publishDesc: String? = null
            var rightAvatar: String? = null


            if (card.resource?.isLiveType() == true) {
                // A stream that has not started gets the orange colour and its formatted
                // planStartTime; a null planStartTime is formatted as 0L.
                if (card.resource?.liveStreamInfo?.isLiveUnStart == true) {
                    leftDesc = StringUtils.getString(
                        2131886298,
                        XbFormatUtil.formatDateTime(card.resource?.liveStreamInfo?.planStartTime ?: 0L, "yyyy年M月d日 HH:mm")
                    )
                    leftDescColor = ColorUtils.getColor(R.color.xbc_orange)

                } else if (card.resource?.liveStreamInfo?.isLiveIng == true) {
                    leftDesc = StringUtils.getString(2131886296)
                } else {
                    // When the stream is neither unstarted nor live, there are two cases: with no
                    // stream info a fixed string is used, otherwise a string that contains
                    // planStartTime.
                    leftDesc = if (card.resource?.liveStreamInfo == null) {
                        StringUtils.getString(2131886301)
                    } else {
                        StringUtils.getString(
                            2131886297,
                            XbFormatUtil.formatDateTime(card.resource?.liveStreamInfo?.planStartTime ?: 0L, "yyyy年M月d日 HH:mm")
                        )
                    }
                }
                leftIconRes = R.mipmap.icon_chapter_live
                // Only this branch sets rightAvatar, so the avatar is hidden for every other type.
                rightAvatar = card.resource?.liveStreamInfo?.userInfo?.headImgUrl
                rightDesc = card.resource?.liveStreamInfo?.userInfo?.userNameFormat
            } else if (card.resource?.isVideoType() == true) {
                leftDesc = StringUtils.getString(2131886300)
                leftIconRes = R.mipmap.icon_chapter_video
                // For example, durationMill 0 or null puts the publish date in the right slot and
                // leaves publishDesc null, which hides the separator and publish field.
                // durationMill 90000 puts generateAudioTime(90000) on the right and the publish
                // date in publishDesc.
                if ((card.resource?.durationMill ?: 0L) <= 0L) {
                    rightDesc = card.resource?.formatPublishAt()
                } else {
                    rightDesc = XbFormatUtil.generateAudioTime(card.resource?.durationMill ?: 0L)
                    publishDesc = card.resource?.formatPublishAt()
                }
            } else if (card.resource?.isAudioType() == true) {
                leftDesc = StringUtils.getString(2131886293)
                leftIconRes = R.mipmap.icon_chapter_audio
                // Audio follows the same duration rule as video.
                if ((card.resource?.durationMill ?: 0L) <= 0L) {
                    rightDesc = card.resource?.formatPublishAt()
                } else {
                    rightDesc = XbFormatUtil.generateAudioTime(card.resource?.durationMill ?: 0L)
                    publishDesc = card.resource?.formatPublishAt()
                }
            } else if (card.resource?.isLinkType() == true) {
                leftDesc = StringUtils.getString(2131886295)
                leftIconRes = R.mipmap.icon_chapter_link
                rightDesc = card.resource?.formatPublishAt()
            } else if (card.resource?.isExercisedType() == true) {
                // Exercises leave rightDesc null, which hides both the middle and right
                // descriptions.
                leftDesc = StringUtils.getString(2131886299)
                leftIconRes = R.mipmap.icon_chapter_test
            } else if (card.resource?.isArticleType() == true) {
                rightDesc = card.resource?.formatPublishAt()
            }

            itemView.findViewById<AppCompatImageView?>(id.iv_icon)?.setImageResource(leftIconRes)

            itemView.findViewById<TextView?>(id.tv_desc_left)?.setText(leftDesc)
            itemView.findViewById<TextView?>(id.tv_desc_left)?.setTextColor(leftDescColor)

            // The middle view is shown under the same condition as the right description, so the
            // two appear together.
            itemView.findViewById<AppCompatTextView?>(id.tv_desc_middle)?.setVisible(!rightDesc.isNullOrBlank())

            itemView.findViewById<AvatarView?>(id.avatar)?.setVisible(!rightAvatar.isNullOrBlank())
            itemView.findViewById<AvatarView?>(id.avatar)?.loadAvatar(rightAvatar)

            itemView.findViewById<AppCompatTextView?>(id.tv_desc_right)?.setVisible(!rightDesc.isNullOrBlank())
            itemView.findViewById<TextView?>(id.tv_desc_right)?.setText(rightDesc)
            // publishDesc is set only alongside a duration, so the separator appears only then.
            itemView.findViewById<AppCompatTextView?>(id.tv_desc_right_line)?.setVisible(!publishDesc.isNullOrBlank())
            itemView.findViewById<AppCompatTextView?>(id.tv_desc_publish)?.setVisible(!publishDesc.isNullOrBlank())
            itemView.findViewById<TextView?>(id.tv_desc_publish)?.setText(publishDesc)

            // The divider is hidden on the card flagged as last.
            itemView.findViewById<View?>(id.view_line)?.setVisible(!card.isLast)

            // The handler is replaced on every bind so it captures the current card.
            // bindingAdapterPosition is read at tap time, not bind time.
            itemView.click {
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_COURSE_CHAPTER_RESOURCE_CLICK, card)
            }

        }

        private fun updateLiveState(isLiveIng: Boolean) {
            if (isLiveIng) {

                itemView.findViewById<AppCompatTextView?>(id.btn_action)?.setVisible()

                itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.setVisible()

                // 直播动画
                if (itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.isAnimating == false) {
                    itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.setAnimation("xb_course_tab_live_anim.json")
                    itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.playAnimation()
                }
            } else {

                itemView.findViewById<AppCompatTextView?>(id.btn_action)?.setGone()

                itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.setGone()

                // 直播动画
                if (itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.isAnimating == true) {
                    itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.cancelAnimation()
                }
                itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.clearAnimation()
                itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView?>(id.iv_liveing)?.removeAllLottieOnCompositionLoadedListener()
            }
        }

    }
}
