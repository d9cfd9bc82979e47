/*
 * Shows the title of a free resource attached to a course introduction card and reports taps on
 * the row to an optional listener. The binder inflates the row and hands each card, with the
 * listener it holds at that moment, to the view holder. The holder resets the row before filling
 * it.
 */
package com.valvolin.fq.pageui.course.adapter.card.introduction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import app.ui.base.page.course.card.listener.introduction.CourseResourceCard
import com.drakeet.multitype.ItemViewBinder

class CourseIntroductionFreeResourceCardViewBinder(var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<CourseResourceCard, CourseIntroductionFreeResourceCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        courseIntroductionFreeResourceCard: CourseResourceCard
    ) {
        holder.bindView(courseIntroductionFreeResourceCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                2131558817,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(
            mCardItem: CourseResourceCard,
            itemClickListener: ICardItemClickListener?
        ) {
            // A null resource leaves the title empty and the card without a click handler.
            itemView.findViewById<TextView>(R.id.tv_free_resource_title)?.text = null
            // Clearing both the title and the handler first keeps a reused holder from showing or
            // acting on a previous card's resource.
            itemView.setOnClickListener(null)
            mCardItem.resource?.let {
                itemView.findViewById<TextView>(R.id.tv_free_resource_title)?.text =
                    it.title
                //点击
                itemView.click {
                    // The listener receives the whole card rather than only its resource, together
                    // with the row's position read at tap time.
                    itemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_INTRODUCTION_FREE_RESOURCE_CLICK, mCardItem)
                }
            }
        }
    }

}
