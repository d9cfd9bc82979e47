/*
 * Serves as a base RecyclerView view holder for a live-course list item, turning a
 * LiveListItemDataModel into title, badges, avatar, nickname and a status area. The init block
 * looks up each child view by id once, and every later use is null-safe, so a layout without a
 * given view still binds. bindLiveView fills the static fields, hands the status area to
 * updateLiveStatus and sets a click that reports the item to the listener. updateLiveStatus picks
 * between a Lottie indicator for a live item and a static icon plus optional time, and it calls
 * clearLiveAnimation whenever the item is not live.
 */
package com.valvolin.fq.pageui.abstracts

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.view.AvatarView

abstract class AbsLiveItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var avatarView: AvatarView? = null
    var nicknameView: TextView? = null
    var titleView: TextView? = null
    var timeView: TextView? = null
    var vipLogoView: SimpleDraweeView? = null
    var freeFlagView: SimpleDraweeView? = null
    var statusTextView: TextView? = null
    var iconView: ImageView? = null
    var animationView: LottieAnimationView? = null

    init {
        avatarView = itemView.findViewById(R.id.av_item_live_avatar)
        nicknameView = itemView.findViewById(R.id.tv_item_live_nickname)
        titleView = itemView.findViewById(R.id.tv_item_live_title)
        timeView = itemView.findViewById(R.id.tv_item_live_time)
        vipLogoView = itemView.findViewById(R.id.sdv_item_live_vip_logo)
        freeFlagView = itemView.findViewById(R.id.sdv_item_live_free_logo)
        statusTextView = itemView.findViewById(R.id.tv_item_live_status)
        iconView = itemView.findViewById(R.id.iv_icon)
        animationView = itemView.findViewById(R.id.item_live_anim)
    }

    fun bindLiveView(liveListItemDataModel: LiveListItemDataModel?, mListenerRef: ICardItemClickListener?) {
        titleView?.text = liveListItemDataModel?.liveTitle
        // The VIP logo shows only when the VIP flag is true and the free flag is exactly false, so
        // the two badges never show together; for example, isLogoTypeVip=true with isFreeFlag=null
        // hides it.
        vipLogoView?.setVisible(liveListItemDataModel?.isLogoTypeVip == true && liveListItemDataModel.isFreeFlag == false)
        freeFlagView?.setVisible(liveListItemDataModel?.isFreeFlag)
        avatarView?.loadAvatar(liveListItemDataModel?.userInfo)
        nicknameView?.text = liveListItemDataModel?.userInfo?.userNicknameFormat
        updateLiveStatus(liveListItemDataModel)

        // bindingAdapterPosition is read when the click happens, not at bind time, so it reflects
        // the item's current place in the adapter, while the model sent is the one captured by
        // this bind.
        itemView.click {
            mListenerRef?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_LIVE_ITEM_CLICK, liveListItemDataModel)
        }
    }

    /**
     * A running animation is cancelled first, then the view animation and all Lottie animator and
     * composition-loaded listeners are removed, so a recycled holder keeps no callbacks from an
     * earlier item.
     */
    fun clearLiveAnimation() {
        if (animationView?.isAnimating == true) {
            animationView?.cancelAnimation()
        }
        animationView?.clearAnimation()
        animationView?.removeAllAnimatorListeners()
        animationView?.removeAllLottieOnCompositionLoadedListener()
    }

    // state 1 = live now, 2 = not started yet, anything else = playback
    fun updateLiveStatus(liveListItemDataModel: LiveListItemDataModel?) {
        // For a live item, the icon and time are hidden and the Lottie asset is set; playAnimation
        // is called only when nothing is already animating.
        if (liveListItemDataModel?.state == 1) {
            iconView?.visibility = View.GONE
            timeView?.visibility = View.GONE

            statusTextView?.setBackgroundResource(R.drawable.shape_bg_live_start)
            statusTextView?.text = XbBaseApplication.INSTANCE.getString(R.string.string_living)

            animationView?.visibility = View.VISIBLE
            animationView?.setAnimation("xb_course_tab_live_anim.json")
            if (animationView?.isAnimating == false) {
                animationView?.playAnimation()
            }

        } else {
            // Every non-live state lands here, including a null model: the icon and time start
            // visible, and the animation is hidden and cleared before the state-2 or playback
            // branch adjusts them.
            iconView?.visibility = View.VISIBLE
            timeView?.visibility = View.VISIBLE
            animationView?.visibility = View.GONE
            clearLiveAnimation()
            if (liveListItemDataModel?.state == 2) {
                statusTextView?.setBackgroundResource(R.drawable.shape_bg_live_playback)
                statusTextView?.text = XbBaseApplication.INSTANCE.getString(R.string.string_to_live)
                iconView?.setImageResource(R.drawable.icon_live_un_start)
                // A missing planStartTime becomes 0, and 0 means no time, so timeView is hidden;
                // any non-zero value, such as a real start timestamp, is formatted and shown.
                val planStartTime = liveListItemDataModel?.planStartTime ?: 0L
                if (planStartTime != 0L) {
                    val livePreviewTimeFormat = XbFormatUtil.getLivePreviewTimeFormat(planStartTime)
                    timeView?.visibility = View.VISIBLE
                    timeView?.text = livePreviewTimeFormat
                } else {
                    timeView?.visibility = View.GONE
                }
            } else {
                // Playback items never show a time, so this undoes the visibility set just above.
                timeView?.visibility = View.GONE
                statusTextView?.setBackgroundResource(R.drawable.shape_bg_live_playback)
                statusTextView?.text = XbBaseApplication.INSTANCE.getString(R.string.string_playback)
                iconView?.setImageResource(R.drawable.icon_live_play_back)
            }
        }
    }
}
