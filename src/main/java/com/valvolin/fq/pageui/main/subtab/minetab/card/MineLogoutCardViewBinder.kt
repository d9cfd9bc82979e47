/*
 * Renders the logout card in a multitype RecyclerView list and reports taps on its logout text to
 * a card click listener. The binder inflates layout_mine_logout_card for each new holder, and each
 * bind attaches a handler that passes the holder's position and the logout action code. The card
 * object itself is never read.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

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
import app.discovery.minetab.card.MinePageCardStub

/**
 * The listener may be null, in which case taps are accepted but nothing is reported.
 */
class MineLogoutCardViewBinder(val clickListener: ICardItemClickListener?) : ItemViewBinder<MinePageCardStub, MineLogoutCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, mineLogoutCard: MinePageCardStub) {
        holder.bindView(mineLogoutCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.layout_mine_logout_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindView(card: MinePageCardStub, iCardItemClickListener: ICardItemClickListener?) {
            // The position is read inside the handler, at tap time, so it follows the item if it
            // moves after binding; a layout without tv_logout simply gets no handler.
            itemView.findViewById<AppCompatTextView>(R.id.tv_logout)?.click {
                // 111: action code of logout
                iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_LOGOUT_CLICK)
            }
        }
    }

}
