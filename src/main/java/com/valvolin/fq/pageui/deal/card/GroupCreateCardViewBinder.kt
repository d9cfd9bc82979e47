/*
 * Shows the create-group card in the group settings list as a MultiType binder for
 * WatchPlaceholder items. onCreateViewHolder inflates the card, and onBindViewHolder passes the
 * item and the constructor's listener to ViewHolder.bindView, where a click on tv_create reports
 * ACTION_DEAL_WATCH_SETTING_GROUP_CREATE with the holder's position.
 */
package com.valvolin.fq.pageui.deal.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

import app.deal.watch.model.WatchPlaceholder
import app.util.ViewLayoutUtil

/**
 * 分组设置页面：创建分组viewBinder
 */
class GroupCreateCardViewBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<WatchPlaceholder, GroupCreateCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        card: WatchPlaceholder
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // layout params.
        val root = inflater.inflate(R.layout.card_deal_watch_group_create, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: WatchPlaceholder, clickListener: ICardItemClickListener?) {
            ViewLayoutUtil.setBoldText(itemView.findViewById(R.id.tv_create))
            itemView.findViewById<AppCompatTextView>(R.id.tv_create)?.run {
                // The position is read when the click happens, so it matches the card's current
                // slot; with a null listener the click does nothing.
                click {
                    clickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_GROUP_CREATE
                    )
                }
            }
        }
    }

}
