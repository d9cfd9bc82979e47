/*
 * Renders one playback-outline entry: a numbered description, its time interval, an optional
 * product tag, a divider, and an orange Lottie highlight for the entry currently playing. It
 * extends the multitype ItemViewBinder directly and has no font-size handling. Taps on the row and
 * on the tag reach the listener under different actions, and both carry the time index item rather
 * than the card.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R
import live.detail.card.TimeIndexCard
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.ResourceUtils

class LiveDetailClipViewBinder(
    var clickListener: ICardItemClickListener?
): CardViewBinder<TimeIndexCard, LiveDetailClipViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: TimeIndexCard) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.xb_fq_list_item_live_detail_clip, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindView(card: TimeIndexCard, listener: ICardItemClickListener?) {
            // With a null timeIndexItem nothing is set, including the click handlers, so the row
            // keeps whatever an earlier bind left.
            card.timeIndexItem?.also {

                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.setTextBold()
                // Numbering starts at 1: a card with index 0 shows "1." followed by its
                // description.
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text =
                    "${card.index + 1}.${it.description}"
                itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.text =
                    ResourceUtils.getString(R.string.live_outline_time, it.getIntervalString())
                itemView.findViewById<View>(R.id.view_line_bottom)?.setVisible(!card.isLast)
                // The tag shows only for a product name that is not empty or whitespace; otherwise
                // it is gone and takes no space.
                if (it.quote?.productName.isNullOrBlank().not()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setVisible()
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.text = it.quote?.productName
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.setGone()
                }

                // Highlights the row when the item's currentAnimIndex equals this holder's
                // position at bind time, for example currentAnimIndex 3 on the row at position 3.
                updateAnimation(it.currentAnimIndex == bindingAdapterPosition)
                // 237 marks a click on the clip item, 282 a click on its quote tag
                itemView.click {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_PLAY_BACK_OUTLINE_CLICK, card.timeIndexItem)
                }
                // The tag's handler is attached even while the tag is gone, and it reports a
                // separate action with the same item.
                itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.click {
                    listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK, card.timeIndexItem)
                }
            }

        }

        /**
         * true hides the static icon and shows the playing animation with an orange title; false
         * restores the icon and the grey title and tears the animation down.
         */
        fun updateAnimation(animate: Boolean) {
            if (animate) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.setGone()
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.setTextColor(
                    ColorHelper.getColor(R.color.xbc_orange)
                )
                // Starting the animation only when it is not already running keeps a rebind of the
                // playing row from restarting it. A missing view gives null, which is not false,
                // so nothing starts.
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.isAnimating==false) {
                    itemView.findViewById<LottieAnimationView>(R.id.iv_anim)
                        ?.setAnimation("xb_live_detail_clip.json")
                    itemView.findViewById<LottieAnimationView>(R.id.iv_anim)
                        ?.playAnimation()
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.setTextColor(
                    ColorHelper.getColor(com.valvolin.txsdk.R.color.xbc_g1)
                )
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.setGone()
                // Cancels a running animation, then clears the view animation and drops all
                // animator and composition-loaded listeners, so a recycled row carries none of
                // them over.
                if (itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.isAnimating==true) {
                    itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.cancelAnimation()
                }
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.clearAnimation()
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.removeAllAnimatorListeners()
                itemView.findViewById<LottieAnimationView>(R.id.iv_anim)?.removeAllLottieOnCompositionLoadedListener()
            }
        }
    }
}
