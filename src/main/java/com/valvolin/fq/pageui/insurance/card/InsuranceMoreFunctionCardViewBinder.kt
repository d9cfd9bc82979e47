/*
 * Binds GridFunctionItem cards in a multitype list to a cell with an icon and a title. Tapping the
 * cell reports the card's function entry to the listener as a main-function icon click.
 */
package com.valvolin.fq.pageui.insurance.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import insurance.compliance.text.ui.GridFunctionItem

class InsuranceMoreFunctionCardViewBinder(var clickListener: ICardItemClickListener?):
    CardViewBinder<GridFunctionItem, InsuranceMoreFunctionCardViewBinder.ViewHolder>(){
    /**
     * The listener is read at bind time, so replacing clickListener only affects cells bound
     * afterwards.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: GridFunctionItem) {
        holder.bindView(card, clickListener)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.layout_item_insurance_more_function_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: GridFunctionItem, clickListener: ICardItemClickListener?) {
            // Items without functionInfo clear the image, text and click handler, so a recycled view
            // does not keep whatever the previous item set.
            card.insuranceMoreFunction?.let { function ->
                itemView.findViewById<SimpleDraweeView>(R.id.iv_icon)?.setImageURI(function.imageUrl)
                itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = function.title
                itemView.click {
                    // adapterPosition is read when the tap happens, so it reflects the row's
                    // current place; it is RecyclerView.NO_POSITION (-1) if the item has already
                    // been removed.
                    clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK, function)
                }
            } ?: run {
                // The cast picks the String overload, because a bare null would match both
                // setImageURI(Uri) and setImageURI(String).
                itemView.findViewById<SimpleDraweeView>(R.id.iv_icon)?.setImageURI(null as String?)
                itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = null
                itemView.setOnClickListener(null)
            }
        }
    }
}
