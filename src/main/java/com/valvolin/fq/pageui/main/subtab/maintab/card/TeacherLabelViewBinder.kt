/*
 * Binds an UpdateTimeInfo item in a multitype list to a teacher label card. onCreateViewHolder
 * inflates the row, and onBindViewHolder passes the item and the binder's current clickListener to
 * ViewHolder.bindView. bindView makes the label bold, shows the item's update time and sets the
 * "more" view to report ACTION_TEACHER_MORE_CLICK with the item. Since clickListener is a var read
 * at each bind, a new listener only reaches rows bound after it is set.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import app.topic.card.UpdateTimeInfo

class TeacherLabelViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<UpdateTimeInfo, TeacherLabelViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        //老师标签卡片布局
        return ViewHolder(inflater.inflate(2131559208, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, card: UpdateTimeInfo) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(
            card: UpdateTimeInfo,
            iCardItemClickListener: ICardItemClickListener?,
        ) {
            //标签加粗
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.apply {
                setTextBold()
            }

            //显示更新时间
            itemView.findViewById<AppCompatTextView>(R.id.tv_time)?.apply {
                text = card.updateTimeStr
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.apply {
                click {
                    // With no listener the tap does nothing.
                    iCardItemClickListener?.run {
                        // The position is read at tap time, so it reflects later moves in the
                        // adapter rather than the position at bind.
                        onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_TEACHER_MORE_CLICK,
                            card)
                    }
                }
            }
        }

    }
}
