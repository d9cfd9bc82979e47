/*
 * Shows one replay outline entry (a TimeIndexItemInfo) as a list card: its description, a
 * formatted time interval, and a click that passes the card's adapter position and the item to the
 * listener with ACTION_PLAY_BACK_OUTLINE_CLICK. The card whose position equals the item's
 * currentAnimIndex is highlighted in orange and shows a playing Lottie animation. Every other card
 * is grey, with the animation hidden, stopped and its listeners cleared. updateAnimationState can
 * also be called directly to switch the highlight without a full rebind.
 */
package com.valvolin.fq.pageui.livereplay.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R
import com.valvolin.fq.model.TimeIndexItemInfo

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * The listener is read at each bind; when it is null, clicks do nothing.
 */
class PlayBackOutlineViewBinder(var cardClickListener: ICardItemClickListener?) :
    ItemViewBinder<TimeIndexItemInfo, PlayBackOutlineViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: TimeIndexItemInfo) {
        holder.bindView(item, cardClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val root = inflater.inflate(R.layout.xb_fq_item_live_replay_outline_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(model: TimeIndexItemInfo, cardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<TextView>(R.id.tv_desc)?.apply {
                text = model.description
            }
            itemView.findViewById<TextView>(R.id.tv_time)?.apply {
                // The item's interval string fills the live_outline_time format resource.
                text = StringUtils.getString(R.string.live_outline_time, model.getIntervalString())
            }
            // The highlight is decided on each bind. Example: with currentAnimIndex 3, only the
            // card bound at position 3 is highlighted.
            updateAnimationState(model.currentAnimIndex == bindingAdapterPosition)
            // The position is read when the click happens, not at bind time, so it follows any
            // moves since binding.
            itemView.click {
                cardItemClickListener?.apply {
                    onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_PLAY_BACK_OUTLINE_CLICK, model
                    )
                }
            }
        }

        fun updateAnimationState(shouldPlay: Boolean) {
            if (shouldPlay) {
                //控制动画的播放
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.setVisible()
                itemView.findViewById<TextView>(R.id.tv_desc)?.apply {
                    setTextColor(ColorUtils.getColor(R.color.xbc_orange))
                }
                // The animation is set and started only when it is not already running, so
                // rebinding the current card does not restart it.
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.isAnimating() == false) {
                    //如果不是播放状态，则进行播放
                    itemView.findViewById<LottieAnimationView>(R.id.iv_anim)
                        ?.setAnimation(
                            "xb_live_playback_outline.json"
                        )
                    itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.playAnimation()
                }
            } else {
                // Non-current cards go back to grey text and a hidden animation view.
                itemView.findViewById<TextView>(R.id.tv_desc)?.apply {
                    setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                }
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.setGone()
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.isAnimating() == true) {
                    itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.cancelAnimation()//取消动画
                }
                // The animation and its listeners are cleared so a recycled holder carries none of
                // them into its next binding.
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.clearAnimation()
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)
                    ?.removeAllLottieOnCompositionLoadedListener()
            }

        }
    }
}
