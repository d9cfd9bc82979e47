/*
 * Renders a SortOption as a labelled toggle row. The label view is hidden when the label is null
 * or blank, and the switch's selected state mirrors isSortChoose. Tapping the switch flips
 * isSortChoose on the bound object, updates the switch and then notifies the listener with action
 * code 333. Tapping tv_text forwards to the switch, so both paths share one handler.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.topic.card.SortOption

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder as CardViewBinder

//热点排序卡片数据绑定
class HotspotSortCardViewBinder(private var mClickListener: ICardItemClickListener?) :
    CardViewBinder<SortOption, HotspotSortCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: SortOption) {
        holder.bindView(card, mClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_hotspot_sort_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: SortOption, iCardItemClickListener: ICardItemClickListener?) {
            // isNullOrBlank treats null, "" and whitespace-only text alike. A label of " "
            // therefore leaves the view hidden even though the next line still sets its text.
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setVisible(!card.label.isNullOrBlank())
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.text = card.label
            // Selection is set on every bind because holders are reused. Without this, a recycled
            // row could show another option's state.
            itemView.findViewById<AppCompatImageView>(R.id.btn_switch)?.isSelected = card.isSortChoose

            itemView.findViewById<AppCompatImageView>(R.id.btn_switch)?.click {
                // This mutates the bound SortOption in place, so a later rebind of this row keeps
                // the toggled value.
                card.isSortChoose = !card.isSortChoose
                itemView.findViewById<AppCompatImageView>(R.id.btn_switch)?.isSelected = card.isSortChoose
                // The listener runs after the flip, so it sees the new isSortChoose value.
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, 333, card)
            }

            // 点击文字等同于点击开关
            itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.click {
                // Going through performClick keeps the flip and the notification in the switch
                // handler alone, instead of repeating them here.
                itemView.findViewById<AppCompatImageView>(R.id.btn_switch)?.performClick()
            }
        }
    }
}
