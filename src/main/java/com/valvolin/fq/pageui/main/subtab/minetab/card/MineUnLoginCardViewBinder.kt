/*
 * Binds a MinePageSpacerCard to the item_new_mine_unlogin_card layout and makes the whole row a
 * single tap target. A tap reports ACTION_MINE_UNLOGIN_CARD_CLICK to the listener captured at bind
 * time.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import app.discovery.minetab.card.MinePageSpacerCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

class MineUnLoginCardViewBinder(
    var clickListener: ICardItemClickListener?
) : CardViewBinder<MinePageSpacerCard, MineUnLoginCardViewBinder.ViewHolder>() {


    override fun onBindViewHolder(
            holder: ViewHolder,
            mineUnLoginCard: MinePageSpacerCard
    ) {
        holder.bindView(mineUnLoginCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(
                R.layout.item_new_mine_unlogin_card,
                parent,
                false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(
                card: MinePageSpacerCard,
                listener: ICardItemClickListener?
        ) {
            // The card's fields are never read, and the callback carries only the position and the
            // action, with no data payload. The position is read when the tap happens and can be
            // NO_POSITION (-1) if the row has already been removed.
            itemView.click {
                listener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MINE_UNLOGIN_CARD_CLICK,
                )
            }
        }
    }
}
