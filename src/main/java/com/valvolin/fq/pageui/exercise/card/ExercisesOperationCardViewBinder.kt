/*
 * Shows an operation-slot advertisement image as a list card and reports taps on it. When the card
 * has an advertisementVO, binding loads its image with rounded corners and sets a tap handler.
 * When there is no advertisement, binding clears both. The clearing matters because RecyclerView
 * reuses holders, so a holder last bound to an ad would otherwise keep its image and stay
 * clickable.
 */
package com.valvolin.fq.pageui.exercise.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import exercise.card.ExercisesOperationCard

import cn.udesk.R

import com.bumptech.glide.Glide
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils

import com.drakeet.multitype.ItemViewBinder

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.item_exercises_operation.view.*

class ExercisesOperationCardViewBinder(var iCardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<ExercisesOperationCard, ExercisesOperationCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, exerciseOperationCard: ExercisesOperationCard) {
        // The listener is passed as it stands at bind time, so reassigning iCardItemClickListener
        // only affects cards bound afterwards.
        holder.bindView(exerciseOperationCard, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The layout comes from com.valvolin.fq.R, while the drawables below use the imported
        // cn.udesk.R.
        return ViewHolder(inflater.inflate(com.valvolin.fq.R.layout.item_exercises_operation, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: ExercisesOperationCard, iCardItemClickListener: ICardItemClickListener?) {
            // When advertisement is null, the image and click handler are cleared.
            card.advertisementVO?.apply {
                Glide.with(itemView.context)
                    .load(adImgUrl)
                    .placeholder(R.drawable.bg_rect_color_g7)
                    .error(R.drawable.bg_rect_color_g7)
                    .transform(RoundedCornersTransformation(DisplayUtils.dipToPx(8f), 0))
                    .into(itemView.iv_cover)

                itemView.click {
                    // 189：运营位广告点击
                    iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_EXERCISES_OPERATION_CLICK, card.advertisementVO)
                }
            } ?: run {
                Glide.with(itemView.context).clear(itemView.iv_cover)
                itemView.setOnClickListener(null)
            }
        }
    }
}
