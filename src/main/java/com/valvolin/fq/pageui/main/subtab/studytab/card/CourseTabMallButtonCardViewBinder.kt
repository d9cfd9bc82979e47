/*
 * Binds a mall-button card into a RecyclerView row whose only behaviour is a click on its button.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder passes the binder's click
 * listener to ViewHolder.bindView. bindView reports the row's adapter position with the
 * course-mall action when the button is tapped.
 */
package com.valvolin.fq.pageui.main.subtab.studytab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import course.tab.card.CourseTabMallButtonCard

class CourseTabMallButtonCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<CourseTabMallButtonCard, CourseTabMallButtonCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, courseTabMallButtonCard: CourseTabMallButtonCard) {
        holder.bindView(courseTabMallButtonCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.xb_ui_item_course_tab_mall_button, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(
            card: CourseTabMallButtonCard,
            iCardItemClickListener: ICardItemClickListener?
        ) {
            // Because of the safe call, a layout without this button id simply gets no listener,
            // and a null listener makes the click do nothing. The position is read at tap time,
            // not at bind time.
            itemView.findViewById<AppCompatTextView>(R.id.btn_course_mall)?.click{
                iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_COURSE_MALL_CLICK)
            }
        }

    }
}
