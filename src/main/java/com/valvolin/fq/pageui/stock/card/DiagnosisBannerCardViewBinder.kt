/*
 * MultiType binder for LinkInfo items that inflates the diagnosis banner layout. Each bind bolds
 * the title and action texts and makes the whole item clickable. A tap is reported as
 * ACTION_STOCK_PAGE_DIAGNOSIS_CLICK with the position and the LinkInfo, sent to the listener given
 * at construction. The LinkInfo's fields are not read here; it is only passed along in the click.
 */
package com.valvolin.fq.pageui.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.stock.card.LinkInfo
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class DiagnosisBannerCardViewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<LinkInfo, DiagnosisBannerCardViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return ViewHolder(
            inflater.inflate(
                R.layout.diagnosis_banner_card,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LinkInfo) {
        holder.bind(item, clickListener)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: LinkInfo, listener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.btn_action)?.setTextBold()
            // Each bind replaces the click listener, so it captures the current LinkInfo. The
            // position is read at tap time.
            itemView.click {
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_STOCK_PAGE_DIAGNOSIS_CLICK, card)
            }
        }
    }
}
