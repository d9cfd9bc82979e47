package com.valvolin.fq.pageui.main.subtab.dealtab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import app.deal.watch.card.WatchTabGroup

/**
 * 关注分组选择卡片的 ViewBinder
 * 点击卡片切换分组的选中状态
 */
class WatchGroupSelectViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<WatchTabGroup, WatchGroupSelectViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // 分组选择卡片布局
        val view = inflater.inflate(2131558834, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: WatchTabGroup) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: WatchTabGroup, clickListener: ICardItemClickListener?) {
            // 设置组名
            itemView.findViewById<AppCompatTextView>(R.id.tv_group_name)?.text = card.groupInfo?.groupName
            
            // 设置选中状态
            setCheckboxSelected(card.isSelected)

            itemView.click {
                // The selection is toggled on the card model itself, so a later rebind shows the
                // same state. The checkbox is refreshed here directly.
                card.toggleSelected()
                setCheckboxSelected(card.isSelected)

                // The listener is called after the toggle, so it sees the new isSelected. The
                // position is read at click time and can be -1 if the item has left the adapter.
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, card)
            }
        }

        fun setCheckboxSelected(isSelected: Boolean) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_checkbox)?.isSelected = isSelected
        }
    }
}
