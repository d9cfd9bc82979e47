/*
 * Binds DefinitionSelection items to RecyclerView rows through MultiType, showing the definition's
 * templateName as a chip. The chip gets an orange background and text colour when the item is
 * selected, and a grey background otherwise. Clicks go to the ICardItemClickListener that was
 * passed into the binder. If definition is null, the row is left untouched.
 */
package com.valvolin.fq.pageui.live.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import app.live.adapter.DefinitionSelection

import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder

class DefinitionCardViewBinder(val iCardItemClickListener: ICardItemClickListener) :
    ItemViewBinder<DefinitionSelection, DefinitionCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: DefinitionSelection) {
        // The holder gets the binder's listener on every bind, so one listener instance serves all
        // rows.
        holder.bindView(item, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is used only
        // for layout params.
        val itemView = inflater.inflate(2131558837, parent,false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bindView(
            card: DefinitionSelection,
            iCardItemClickListener: ICardItemClickListener
        ) {
            // Inside run the definition is the receiver, so templateName and `this` below both
            // refer to it, not to the ViewHolder.
            card.definition?.run {
                itemView.findViewById<AppCompatTextView>(R.id.tv_definition)?.text = templateName
                // Both branches set both background and text colour, so a recycled row never keeps
                // the other state's styling.
                if (card.isSelect) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_definition)?.setBackgroundResource(cn.udesk.R.drawable.shape_orange_light_16dp)
                    itemView.findViewById<AppCompatTextView>(R.id.tv_definition)?.setTextColor(ColorUtils.getColor(cn.udesk.R.color.xbc_orange))
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_definition)?.setBackgroundResource(cn.udesk.R.drawable.shape_f7f7f7_16)
                    itemView.findViewById<AppCompatTextView>(R.id.tv_definition)?.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                }
                itemView.click {
                    // bindingAdapterPosition is read when the click happens, not at bind time, so
                    // it reflects the row's current position; the definition captured at bind time
                    // is passed as the payload.
                    iCardItemClickListener.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, this)
                }
            }
        }
    }
}
