/*
 * Shows the action menu under one chat message. AiChatMenuModel.assembleMenus builds the entries
 * from chatMsg when the adapter is created. Each entry uses the same row layout showing its icon
 * and text, and a click reports the entry together with the message and the message's chat
 * position.
 */
package com.valvolin.fq.pageui.aichat.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.AiChatMenuModel
import com.valvolin.common.model.AiChatModel
import com.valvolin.fq.R

class ChatMenuAdapter(
    var chatMsg: AiChatModel?,
    var chatPosition: Int,
    var clickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Computed only at construction, so assigning chatMsg later changes what clicks report but
     * does not rebuild this list.
     */
    private var menus: List<AiChatMenuModel> =
        AiChatMenuModel.assembleMenus(chatMsg)

    fun getItem(position: Int): AiChatMenuModel? {
        return menus.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    /**
     * Returns the entry's type, or 0 when the position is out of range, but onCreateViewHolder
     * inflates the same layout for every type.
     */
    override fun getItemViewType(position: Int): Int {
        return menus.getOrNull(position)?.type ?: 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(2131558783, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = getItem(position)
            if (item != null) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon)
                    ?.setImageResource(item.iconResId)
                // menu type 2 shows its icon flipped
                if (item.type == 2) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_icon)?.rotationX = 180f
                } else {
                    // Reset explicitly because a recycled holder may still carry the 180 degree
                    // flip from a type 2 entry.
                    holder.itemView.findViewById<ImageView>(R.id.iv_icon)?.rotationX = 0f
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = item.text
                holder.itemView.click {
                    // Reports chatPosition, not this row's adapter position. chatPosition and
                    // chatMsg are read when the click happens.
                    clickListener?.onCardItemClick(
                        chatPosition,
                        CardItemClickWhich.ACTION_AI_CHAT_MENU_CLICK,
                        item,
                        chatMsg
                    )
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
