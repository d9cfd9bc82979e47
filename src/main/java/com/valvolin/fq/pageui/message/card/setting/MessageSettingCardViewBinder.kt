/*
 * Binds a MessageSettingCard to one row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands the card and the stored click listener to the
 * ViewHolder. The holder fills the title and description, then uses pushChannel to choose between
 * a status text and a selectable switch. Channel 1 shows whether system notifications are enabled,
 * channel 2 shows WeChat subscription, and any other value mirrors the sub-item's open state. A
 * click on the whole row reports its adapter position to the listener.
 */
package com.valvolin.fq.pageui.message.card.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.MessageSettingSubItemModel
import com.valvolin.fq.R

import app.message.setting.MessageSettingCard

import com.valvolin.common.utils.ColorHelper
import com.blankj.utilcode.util.NotificationUtils
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

/**
 * clickListener is a var that is read on every bind, so replacing it affects only rows bound
 * afterwards.
 */
class MessageSettingCardViewBinder(var clickListener: ICardItemClickListener?) :
    CardViewBinder<MessageSettingCard, MessageSettingCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: MessageSettingCard) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(2131559045, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: MessageSettingCard, clickListener: ICardItemClickListener?) {
            // If settingModel is null or has no name, the sub-item's name is used; if both are
            // null, the text is cleared.
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = card.settingModel?.name
                ?: card.settingSubItemModel?.name

            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = card.settingModel?.describe
                ?: card.settingSubItemModel?.describe

            val pushChannel = card.settingModel?.pushChannel
            // Push channels 1 and 2 show a status text instead of the switch
            val descBind = pushChannel == 1 || pushChannel == 2

            // Both views are set on every bind because holders are recycled, so a reused row must
            // not keep the previous card's visibility.
            itemView.findViewById<AppCompatTextView>(R.id.tv_open)?.setVisible(descBind)
            itemView.findViewById<AppCompatImageView>(R.id.btn_switch)?.setVisible(!descBind)

            itemView.findViewById<View?>(R.id.view_line)?.setVisible(card.showDivider)

            // A null pushChannel, meaning no settingModel, falls to the switch branch; channel 2
            // with a null isWechatSubscribed counts as unsubscribed.
            when (pushChannel) {
                1 -> this.bindPushChannelText()
                2 -> this.bindWechatSubscribeText(card.settingModel?.isWechatSubscribed == true)
                else -> this.bindSubItemSwitch(card.settingSubItemModel)
            }

            itemView.click {
                // bindingAdapterPosition is read at click time, so it follows later moves in the
                // list.
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, card)
            }
        }

        fun bindSubItemSwitch(subItemModel: MessageSettingSubItemModel?) {
            itemView.findViewById<ImageView>(R.id.btn_switch)?.isSelected =
                subItemModel?.isSettingOpen() ?: false
        }

        /**
         * Notification state is read only at bind time, so the text changes only when the row is
         * bound again.
         */
        fun bindPushChannelText() {
            if (NotificationUtils.areNotificationsEnabled()) {
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setText(2131887052)
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setTextColor(ColorHelper.getColor(R.color.xbc_g3))
            } else {
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setText(2131887050)
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setTextColor(ColorHelper.getColor(R.color.xbc_blue))
            }
        }

        /**
         * Like channel 1, the positive state is shown in grey and the other state in blue.
         */
        fun bindWechatSubscribeText(isSubscribed: Boolean) {
            if (isSubscribed) {
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setText(2131887057)
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setTextColor(ColorHelper.getColor(R.color.xbc_g3))
            } else {
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setText(2131887056)
                this.itemView.findViewById<TextView?>(R.id.tv_open)?.setTextColor(ColorHelper.getColor(R.color.xbc_blue))
            }
        }
    }
}
