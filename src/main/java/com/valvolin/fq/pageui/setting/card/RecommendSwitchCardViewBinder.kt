/*
 * Shows a settings card whose selected state mirrors a stored boolean under
 * KEY_RECOMMEND_SWITCH_OPEN. onCreateViewHolder inflates the card layout, and onBindViewHolder
 * hands each placeholder item to the holder. A click flips the selected state and writes it back,
 * so later binds read the new value.
 */
package com.valvolin.fq.pageui.setting.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.user.empty.UserInfoPlaceholder

import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

class RecommendSwitchCardViewBinder : ItemViewBinder<UserInfoPlaceholder, RecommendSwitchCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: UserInfoPlaceholder) {
        holder.bindView(card)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: UserInfoPlaceholder) {
            // The default is true, so the card shows as selected until the user turns it off once.
            itemView.isSelected = SpUtil.getBooleanValue("KEY_RECOMMEND_SWITCH_OPEN", true)
            // Toggle the switch and persist the new state
            itemView.click {
                // The view's selected state is the only in-memory copy of the setting. It is
                // flipped first, so the value written matches what is shown.
                it.isSelected = !it.isSelected
                SpUtil.setBooleanValue("KEY_RECOMMEND_SWITCH_OPEN", it.isSelected)
            }

        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.layout_setting_recommend_switch_card, parent, false)
        return ViewHolder(itemView)
    }

}
