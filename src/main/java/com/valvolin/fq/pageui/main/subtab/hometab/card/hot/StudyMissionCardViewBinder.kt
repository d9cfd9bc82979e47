/*
 * Renders the today's-study-plan mission card in a multitype list. The binder inflates
 * xb_home_card_item_study_mission_card and hands each TodayStudyPlanMissionCard to its ViewHolder
 * along with the shared click listener. bindView fills the done state, cover, title, subtitle and
 * live avatar from card.mission, looking each view up by id on every bind, then delegates the live
 * indicator to updateLiveStar. A card click reports the mission with
 * ACTION_HOT_PAGE_TODAY_MISSION_CLICK.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.hot

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.home.topiccards.TodayStudyPlanMissionCard
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.loadAvatar
import com.valvolin.common.view.CircleImageView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener may be null, in which case card clicks are ignored.
 */
class StudyMissionCardViewBinder(val clickListener: ICardItemClickListener?) : ItemViewBinder<TodayStudyPlanMissionCard, StudyMissionCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        card: TodayStudyPlanMissionCard
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val itemView = inflater.inflate(R.layout.xb_home_card_item_study_mission_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * With a null mission nothing is rebound and no click listener is set, so the holder shows
         * whatever the previous bind left.
         */
        fun bindView(card: TodayStudyPlanMissionCard, listener: ICardItemClickListener?) {
            // 绑定数据到视图
            // 例如：设置文本、加载图片等
            card.mission?.let { mission ->
                itemView.findViewById<AppCompatImageView?>(R.id.iv_done)?.isSelected = mission.isMissionDone()
                itemView.findViewById<SimpleDraweeView?>(R.id.iv_cover)?.setImageURI(mission.bgImgUrl)
                itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.text = mission.titleText
                // A null or blank color leaves the title color unchanged. Color.parseColor throws
                // IllegalArgumentException on formats it cannot read, such as a value missing its
                // leading #; that exception is swallowed, so the text keeps its current color.
                mission.titleTextColor.takeIf { !it.isNullOrBlank() }?.let { color ->
                    try {
                        itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.setTextColor(Color.parseColor(mission.titleTextColor))
                    } catch (e: Exception) {
                        // 颜色解析失败时忽略
                    }
                }

                // A null or blank subtitle hides tv_desc; otherwise tv_desc is shown, filled and
                // optionally recolored the same way as the title.
                if (mission.subTitleText.isNullOrBlank()) {
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.text = mission.subTitleText
                    mission.subTitleTextColor.takeIf { !it.isNullOrBlank() }?.let { color ->
                        try {
                            itemView.findViewById<AppCompatTextView?>(R.id.tv_desc)?.setTextColor(Color.parseColor(mission.subTitleTextColor))
                        } catch (e: Exception) {
                            // 颜色解析失败时忽略
                        }
                    }
                }
                var showLiveAvatar = false
                // The avatar appears only for live missions with a non-blank liveAvatarUrl; in
                // every other case it is hidden and left unloaded.
                if (mission.isLiveType() && !mission.liveAvatarUrl.isNullOrBlank()) {
                    showLiveAvatar = true
                }
                itemView.findViewById<CircleImageView?>(R.id.iv_live_avatar)?.apply {
                    visibility = if (showLiveAvatar) View.VISIBLE else View.GONE
                    if (showLiveAvatar) {
                        mission.liveAvatarUrl?.let { url ->
                            loadAvatar(url)
                        }
                    }
                }
                updateLiveStar(mission.isLiveType(), mission.isLiveTypeAndIng())
                itemView.click {
                    // Uses adapterPosition at click time, which can be RecyclerView.NO_POSITION if
                    // the item has been removed in the meantime.
                    listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_HOT_PAGE_TODAY_MISSION_CLICK, mission)
                }
            }
        }

        /**
         * There are three states: a live, ongoing mission plays the Lottie star and hides the
         * static image; a live mission that is not ongoing shows the static image and stops the
         * Lottie view; a non-live mission hides both.
         */
        fun updateLiveStar(isLiveType: Boolean, isLiveTypeAndIng: Boolean) {
            if (isLiveType) {
                if (isLiveTypeAndIng) {
                    itemView.findViewById<AppCompatImageView?>(R.id.lav_star_live_image)?.visibility = View.GONE
                    itemView.findViewById<LottieAnimationView?>(R.id.lav_star_live)?.apply {
                        visibility = View.VISIBLE
                        setAnimation("xb_main_live_start_anim.json")
                        // playAnimation is skipped while the view is already animating.
                        if (!isAnimating) {
                            playAnimation()
                        }
                    }
                } else {
                    itemView.findViewById<AppCompatImageView?>(R.id.lav_star_live_image)?.visibility = View.VISIBLE
                    itemView.findViewById<LottieAnimationView?>(R.id.lav_star_live)?.apply {
                        visibility = View.GONE
                        // Stops the animation and detaches its listeners when the view is hidden,
                        // so a recycled holder does not carry a running animation into its next
                        // bind.
                        if (isAnimating) {
                            cancelAnimation()
                        }
                        clearAnimation()
                        removeAllAnimatorListeners()
                        removeAllLottieOnCompositionLoadedListener()
                    }
                }
            } else {
                itemView.findViewById<AppCompatImageView?>(R.id.lav_star_live_image)?.visibility = View.GONE
                itemView.findViewById<LottieAnimationView?>(R.id.lav_star_live)?.apply {
                    visibility = View.GONE
                    if (isAnimating) {
                        cancelAnimation()
                    }
                    clearAnimation()
                    removeAllAnimatorListeners()
                    removeAllLottieOnCompositionLoadedListener()
                }
            }
        }
    }
}
