/*
 * Renders a RoleCard as a list row for the multitype adapter. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder passes each card and the current clickListener to
 * ViewHolder.bindView. bindView fills the cover image, bold title and description from card.role,
 * dims the row when the role is not enabled, and attaches a click that reports the role to the
 * listener.
 */
package com.valvolin.fq.pageui.aichat.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.card.RoleCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * clickListener is read on each bind and handed to the click lambda as a parameter, so replacing
 * it affects only rows bound afterwards.
 */
class ChatRoleCardViewBinder(var clickListener: ICardItemClickListener?) : ItemViewBinder<RoleCard, ChatRoleCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(2131558787, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: RoleCard) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: RoleCard, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_cover)?.loadByGlide(card.role?.icon)
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = card.role?.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = card.role?.desc
            // Both branches set alpha because holders are recycled; a null role, or an
            // isRoleEnable that is false or null, gives 0.6.
            if (card.role?.isRoleEnable == true) {
                itemView.findViewById<ConstraintLayout>(R.id.root_view)?.alpha = 1f
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.root_view)?.alpha = 0.6f
            }

            // 366: click type for a role card
            itemView.click {
                // The click is attached whether or not the role is enabled, and the position is
                // read at click time, so it can be RecyclerView.NO_POSITION if the row has been
                // removed.
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_AI_CHAT_CHOOSE_CLICK, card.role)
            }
        }
    }
}
