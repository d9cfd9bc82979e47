/*
 * Renders the empty state of the courses card: a label, a "more" link and an empty-state view,
 * with no data taken from the card. Both links report to the listener given to the binder, tagged
 * ACTION_MINE_COURSE_MORE_CLICK for "more" and ACTION_COURSE_MALL_CLICK for the empty view. The
 * host therefore tells the two taps apart by action, since both carry the same position.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.discovery.minetab.card.MyCourseExposureInfo
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class MineCourseEmptyCardViewBinder(
    private val clickListener: ICardItemClickListener?,
) : ItemViewBinder<MyCourseExposureInfo, MineCourseEmptyCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: MyCourseExposureInfo) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_mine_tab_course_empty, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The card argument is not read; handlers are attached on each bind and look up
         * bindingAdapterPosition only when tapped, so a recycled holder reports its new position.
         */
        fun bindView(card: MyCourseExposureInfo, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_MINE_COURSE_MORE_CLICK
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_empty)?.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_COURSE_MALL_CLICK
                )
            }
        }
    }
}
