/*
 * Binds a ShapeConfig item to the top card row. onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the current listener to bindView. bindView does not read the
 * ShapeConfig. It only wires the iv_icon_q tap, which is reported as ACTION_ICON_Q_CLICK with the
 * row's adapter position.
 */
package com.valvolin.fq.pageui.rating.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.rating.item.ShapeConfig
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class IndexRatingTopCardViewBinder(clickListener: ICardItemClickListener?) : ItemViewBinder<ShapeConfig, IndexRatingTopCardViewBinder.ViewHolder>() {

    var clickListener: ICardItemClickListener? = clickListener

    override fun onBindViewHolder(holder: ViewHolder, card: ShapeConfig) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(2131558964, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: ShapeConfig, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_icon_q)?.click {
                // This call passes no item data, only the position read at tap time and the
                // which-code.
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ICON_Q_CLICK)
            }
        }

    }

}
