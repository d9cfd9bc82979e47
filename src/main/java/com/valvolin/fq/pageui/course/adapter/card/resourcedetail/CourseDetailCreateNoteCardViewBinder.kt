/*
 * Binds a row whose create-note text forwards taps to an optional listener as a create-note
 * action. Only that text view gets a handler from this code, and the card's own data is never read
 * while binding.
 */
package com.valvolin.fq.pageui.course.adapter.card.resourcedetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import app.ui.base.page.course.card.listener.detail.CourseDetailCreateNoteCard
import com.drakeet.multitype.ItemViewBinder

class CourseDetailCreateNoteCardViewBinder(val itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<CourseDetailCreateNoteCard, CourseDetailCreateNoteCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        courseDetailCreateNoteCard: CourseDetailCreateNoteCard
    ) {
        holder.bindView(courseDetailCreateNoteCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558808, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(mCardItem: CourseDetailCreateNoteCard, itemClickListener: ICardItemClickListener?) {
            // The callback carries only the position at tap time and the action, so the listener
            // gets no card or model. If the text view is missing, no handler is set.
            itemView.findViewById<AppCompatTextView>(R.id.tv_create_note)?.click {
                itemClickListener?.onCardItemClick(
                    adapterPosition,
                    CardItemClickWhich.ACTION_COURSE_RESOURCE_NOTE_TAB_CREATE_NOTE
                )
            }
        }
    }

}
