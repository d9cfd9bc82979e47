/*
 * Binds LivePlaybackEntry items to live-list rows showing a cover thumbnail, corner badges, start
 * time, a bold title, and either a summary tag or the host's name and certification. When
 * isShowLiveStatus is set, updateLiveState picks the action button, icon and Lottie animation from
 * the item's state. Otherwise those three views are hidden. A click opens jumpRedirectUrl through
 * ActionManager and then reports the click to StatisticManager. Every view lookup goes through
 * findViewById on each bind, and each branch sets visibility on all the views it touches, so
 * recycled rows are reset.
 */
package com.valvolin.fq.pageui.live.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager

import app.live.adapter.LivePlaybackEntry

import com.drakeet.multitype.ItemViewBinder

/**
 * 类的介绍：直播列表
 */
class LiveItemViewBinder : ItemViewBinder<LivePlaybackEntry, LiveItemViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LivePlaybackEntry) {
        holder.bindView(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(2131559008, parent, false)
        return ViewHolder(itemView)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: LivePlaybackEntry) {
            // The liveItemInfo is the receiver for the whole block, and it is what
            // updateLiveState(this) receives. A null liveItemInfo skips all binding and the click
            // handler.
            card.liveItemInfo?.apply {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)
                    ?.setImageURI(getImageThumbUrl(defaultCoverUrl))
                // The VIP corner requires isFreeFlag to be false and the free corner requires it
                // true, so at most one badge is asked to be visible. For example, a VIP item
                // flagged free shows only the free corner.
                itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_corner)
                    ?.setVisible(isLogoTypeVip && !isFreeFlag)
                itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_free_corner)
                    ?.setVisible(isFreeFlag)

                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text = planStartTimeText
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                    liveTitle.orEmpty()
                if (card.isShowLiveStatus) {
                    updateLiveState(this)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.visibility =
                        View.GONE
                    itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.visibility =
                        View.GONE
                }

                // A blank or null summary shows the host's name and certification and hides the
                // tag; otherwise the tag shows the summary and both host fields are hidden.
                if (liveSummary.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setGone()
                    itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setVisible()
                    itemView.findViewById<AppCompatTextView>(R.id.tv_user_title)?.setVisible()
                    // A null userInfo yields empty text rather than leaving the previous row's
                    // names.
                    itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.text =
                        userInfo?.userNameFormat ?: ""
                    itemView.findViewById<AppCompatTextView>(R.id.tv_user_title)?.text =
                        userInfo?.certificationName ?: ""
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.text =
                        liveSummary.orEmpty()
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setVisible()
                    itemView.findViewById<AppCompatTextView>(R.id.tv_user_name)?.setGone()
                    itemView.findViewById<AppCompatTextView>(R.id.tv_user_title)?.setGone()
                }

                itemView.click {
                    // A new ActionManager is built per click from the row's context; the
                    // statistics call below runs after the link is handed off.
                    ActionManager(itemView.context).processActionLinkOrSchemeUrl(jumpRedirectUrl)
                    StatisticManager.fqLiveListPlayBackAreaClick(
                        liveSn,
                        liveTitle,
                        card.pageName,
                        bindingAdapterPosition
                    )
                }
            }
        }

        /**
         * A null item or any state other than 1 falls to the else branch. Traced: state 1 shows
         * the button and the playing animation and hides the icon; state 2 shows the button and
         * the not-started icon; any other value, for example 3, hides the button, the icon and the
         * animation.
         */
        fun updateLiveState(item: LiveListItemDataModel?) {
            val showLive = item?.state == 1
            if (showLive) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)
                    ?.setBackgroundResource(cn.udesk.R.drawable.shape_bg_live_start)
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.text =
                    XbBaseApplication.INSTANCE.getString(2131886992)
                itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.visibility =
                    View.VISIBLE
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.visibility =
                    View.VISIBLE

                // 设置动画
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)
                    ?.setAnimation("xb_course_tab_live_anim.json")

                // playAnimation is called only when the view is not already animating, so
                // rebinding a live row does not call it again.
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.isAnimating != true) {
                    itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.playAnimation()
                }
            } else {
                // The icon is made visible here but is hidden again further down unless state is
                // 2.
                itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.visibility = View.VISIBLE
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.visibility =
                    View.GONE

                // 取消、清除重复播放
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.isAnimating == true) {
                    itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.cancelAnimation()
                }
                // These cleanup calls run whether or not the animation was running, so a row that
                // leaves the live state drops its animation and its listeners.
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)?.clearAnimation()
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)
                    ?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView>(R.id.iv_liveing)
                    ?.removeAllLottieOnCompositionLoadedListener()

                val showUnStart = item?.state == 2
                if (showUnStart) {
                    itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.btn_action)
                        ?.setBackgroundResource(cn.udesk.R.drawable.shape_bg_home_topic_course_content)
                    itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.text =
                        XbBaseApplication.INSTANCE.getString(2131886994)
                    // Only the image is changed here; the icon's visibility was already set
                    // visible above.
                    itemView.findViewById<AppCompatImageView>(R.id.iv_icon)
                        ?.setImageResource(cn.udesk.R.drawable.icon_live_un_start)
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.visibility =
                        View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.visibility = View.GONE
                }
            }
        }
    }
}
