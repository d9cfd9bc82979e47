/*
 * Binds a prompt row whose tip text and button text are chosen by the card's type, and reports
 * button taps to an optional listener. The binder inflates the row and hands each card, with its
 * current listener, to the view holder. The holder picks the string pair first and then wires the
 * button.
 */
package com.valvolin.fq.pageui.course.adapter.card.resourcedetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import app.ui.base.page.course.card.listener.detail.CardTypeModel
import com.drakeet.multitype.ItemViewBinder

class CourseDetailLoginCardViewBinder(var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<CardTypeModel, CourseDetailLoginCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        courseDetailLoginCard: CardTypeModel
    ) {
        holder.bindView(courseDetailLoginCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558809, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(mCardItem: CardTypeModel, itemClickListener: ICardItemClickListener?) {
            // Both ids start at 0 and keep that value for any type other than 1, 2 or 3.
            var emptyTip=0
            var emptyBtn=0
            // tip and button texts depend on the card type
            when (mCardItem.type) {
                // Types 1 and 3 use the same tip and button pair, while type 2 has its own pair.
                1 -> {
                    emptyTip=2131886321
                    emptyBtn=2131886322
                }
                2 -> {
                    emptyTip=2131886319
                    emptyBtn=2131886320
                }
                3 -> {
                    emptyTip=2131886321
                    emptyBtn=2131886322
                }
                else -> {}
            }
            itemView.findViewById<TextView>(R.id.empty_text)?.setText(emptyTip)
            itemView.findViewById<TextView>(R.id.empty_btn)?.setText(emptyBtn)
            // The card itself is passed to the listener, so the listener can tell the types apart
            // under the one shared action. The position is read at tap time.
            itemView.findViewById<AppCompatTextView>(R.id.empty_btn)?.click {
                itemClickListener?.onCardItemClick(
                    adapterPosition,
                    CardItemClickWhich.ACTION_COURSE_RESOURCE_MASK_VIEW_CARD_CLICK,
                    mCardItem
                )
            }
        }
    }

}
