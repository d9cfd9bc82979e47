/*
 * Renders a VIP study-calendar card in a multi-type list. onCreateViewHolder inflates the card
 * layout, and onBindViewHolder passes each VipStudyCardData and the shared click listener to the
 * ViewHolder. The holder fills a horizontal list of study days, reusing its adapter across binds,
 * and scrolls that list once to the current day. It also shows a gift area whose Lottie animation
 * and lock button follow flags in the calendar module. Gift and lock clicks go to the listener
 * with the holder's adapter position, or show a toast when the gift cannot be clicked.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import home.vip.studyday.StudyDayAdapter
import app.home.vipcards.VipStudyCardData
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import kotlinx.android.synthetic.main.view_vip_study_mission_card.view.*

class VipStudyMissionCardViewBinder(val cardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<VipStudyCardData, VipStudyMissionCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: VipStudyMissionCardViewBinder.ViewHolder,
        homeHotFunctionCard: VipStudyCardData
    ) {
        holder.bindView(homeHotFunctionCard, cardItemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): VipStudyMissionCardViewBinder.ViewHolder {
        val root = inflater.inflate(R.layout.view_vip_study_mission_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var adapter: StudyDayAdapter? = null
        /**
         * Set on the first bind that has a calendar module and never reset, so a recycled holder
         * keeps its scroll position when it is bound to another card.
         */
        var hasScrolled = false
        /**
         * Records which gift mode the current adapter was built for, so the next bind can tell
         * whether a new adapter is needed.
         */
        private var adapterShowGift = false

        init {
            val layoutManager =
                LinearLayoutManager(itemView.vw_recyclerview.context, LinearLayoutManager.HORIZONTAL, false)
            // Prefetches five day items when the nested list first scrolls into view inside the
            // outer list.
            layoutManager.initialPrefetchItemCount = 5
            itemView.vw_recyclerview.layoutManager = layoutManager
            itemView.vw_recyclerview.setHasFixedSize(true)
        }

        fun bindView(card: VipStudyCardData, listener: ICardItemClickListener?) {

            // False when the model, the module or the flag is null.
            val isShowGift = card.model?.memberStudyCalendarModule?.isVipStudyGiftDisplay == true

            card.model?.memberStudyCalendarModule?.let {

                // The adapter is rebuilt only when the gift flag changes; other binds just
                // replace its data.
                if (adapter == null || adapterShowGift != isShowGift) {
                    adapterShowGift = isShowGift
                    adapter = StudyDayAdapter(!isShowGift, listener).also {
                        itemView.vw_recyclerview.adapter = it
                    }
                }
                adapter?.setData(it.studyDayInfoList)
                // The scroll target is currDays minus one, clamped at zero. For example, currDays
                // 3 scrolls to position 2, and currDays 0 scrolls to position 0.
                if (!hasScrolled) {
                    hasScrolled = true
                    itemView.vw_recyclerview.scrollToPosition(
                        run {
                            val index = it.currDays - 1
                            if (index < 0) {
                                0
                            } else index
                        }
                    )
                }
            }

            // The end spacer is visible only in gift mode.
            itemView.space_end?.visibility = if (isShowGift) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (isShowGift) {
                itemView.layout_gift?.visibility = View.VISIBLE
                val isLocked =
                    (card.model?.memberStudyCalendarModule?.isVipStudyPlanLocked == true)
                // A locked plan always shows the static gift image. An unlocked plan animates only
                // when isVipStudyLotteryGifDisplay is true.
                if (isLocked) {
                    itemView.iv_lock_button?.visibility = View.VISIBLE
                    updateGiftAnimation(false)
                } else {
                    itemView.iv_lock_button?.visibility = View.GONE
                    val isClickable =
                        (card.model?.memberStudyCalendarModule?.isVipStudyLotteryGifDisplay == true)
                    updateGiftAnimation(isClickable)
                }
            } else {
                itemView.layout_gift?.visibility = View.GONE
            }

            // Listeners are set again on every bind so they capture the current card. Clickability
            // is read when the click happens, from isVipStudyLotteryClickEnable, a different flag
            // from the one that drives the animation.
            itemView.layout_gift?.click {
                val isClickable = (card.model?.memberStudyCalendarModule?.isVipStudyLotteryClickEnable == true)
                if (isClickable) {
                    listener?.onCardItemClick(
                            this.adapterPosition,
                            CardItemClickWhich.ACTION_VIP_TAB_GIFT_CLICK,
                            card.model
                    )
                } else {
                    // No toast is shown when lotteryToastText is null.
                    card.model?.memberStudyCalendarModule?.lotteryToastText?.let {
                        XbToast.normal(it)
                    }
                }
            }

            itemView.iv_lock_button?.click {
                listener?.onCardItemClick(
                    this.adapterPosition, CardItemClickWhich.ACTION_VIP_TAB_LOCK_CLICK, card.model
                )
            }
        }

        /**
         * When active, it clears the background, loads the JSON animation and plays it only if it
         * is not already running, so a rebind does not restart it. When inactive, it stops the
         * animation, drops its listeners and shows the static gift drawable.
         */
        fun updateGiftAnimation(isActive: Boolean) {
            if (isActive) {
                itemView.iv_gift?.background = null
                itemView.iv_gift?.setAnimation("anim_icon_vip_tab_study_plan_gift.json")
                if (itemView.iv_gift?.isAnimating == false) {
                    itemView.iv_gift?.playAnimation()
                }
            } else {
                if (itemView.iv_gift?.isAnimating == true) {
                    itemView.iv_gift?.cancelAnimation()
                }
                itemView.iv_gift?.clearAnimation()
                itemView.iv_gift?.removeAllAnimatorListeners()
                itemView.iv_gift?.removeAllLottieOnCompositionLoadedListener()
                itemView.iv_gift?.setImageResource(R.drawable.icon_vip_tab_study_plan_gift)
            }
        }
    }
}
