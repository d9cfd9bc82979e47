/*
 * Shows an insurance row of up to three function slots (left, middle, right) from a
 * MineInsuranceCard. Each slot's icon and name are shown when its function is non-null and hidden
 * otherwise. The icon URL passes through getImageThumbUrl before Fresco's SimpleDraweeView loads
 * it. Four tap targets forward to the shared listener: the three slot backgrounds with
 * ACTION_MINE_FUNCTION_CLICK and their own function, and tv_more with
 * ACTION_MINE_INSURANCE_MORE_CLICK. Every view lookup uses ?., so a view missing from the layout
 * is skipped.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import app.discovery.minetab.card.MineInsuranceCard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

class MineInsuranceFunctionCardViewBinder(private var clickListener: ICardItemClickListener?):
    CardViewBinder<MineInsuranceCard, MineInsuranceFunctionCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: MineInsuranceCard) {
        holder.bindView(card, clickListener);
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131559058, parent, false);
        return ViewHolder(root);
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: MineInsuranceCard, clickListener: ICardItemClickListener?) {
            // Both branches set visibility explicitly, so a recycled holder cannot keep showing a
            // slot from the previous card. The middle and right blocks below follow the same
            // pattern.
            if(card.leftFunction!=null){
                itemView.findViewById<SimpleDraweeView>(R.id.iv_left)?.visibility=View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_left)?.visibility=View.VISIBLE
                // The icon and name are read straight from the function object, so a null icon or
                // name within a present slot reaches getImageThumbUrl and setText as they are.
                itemView.findViewById<SimpleDraweeView>(R.id.iv_left)?.setImageURI(getImageThumbUrl(card.leftFunction?.icon))
                itemView.findViewById<AppCompatTextView>(R.id.tv_left)?.setText(card.leftFunction?.name)
            }else{
                itemView.findViewById<SimpleDraweeView>(R.id.iv_left)?.visibility=View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_left)?.visibility=View.GONE
            }
            if(card.middleFunction!=null){
                itemView.findViewById<SimpleDraweeView>(R.id.iv_middle)?.visibility=View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_middle)?.visibility=View.VISIBLE
                itemView.findViewById<SimpleDraweeView>(R.id.iv_middle)?.setImageURI(getImageThumbUrl(card.middleFunction?.icon))
                itemView.findViewById<AppCompatTextView>(R.id.tv_middle)?.setText(card.middleFunction?.name)
            }else{
                itemView.findViewById<SimpleDraweeView>(R.id.iv_middle)?.visibility=View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_middle)?.visibility=View.GONE
            }
            if(card.rightFunction!=null){
                itemView.findViewById<SimpleDraweeView>(R.id.iv_right)?.visibility=View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_right)?.visibility=View.VISIBLE
                itemView.findViewById<SimpleDraweeView>(R.id.iv_right)?.setImageURI(getImageThumbUrl(card.rightFunction?.icon))
                itemView.findViewById<AppCompatTextView>(R.id.tv_right)?.setText(card.rightFunction?.name)
            }else{
                itemView.findViewById<SimpleDraweeView>(R.id.iv_right)?.visibility=View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_right)?.visibility=View.GONE
            }
            // The payload here is card.leftFunction, not the card, so the listener gets null when
            // the left slot is empty.
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                // bindingAdapterPosition is evaluated when tapped, so it reflects the holder's
                // position then, or NO_POSITION if unbound.
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_INSURANCE_MORE_CLICK, card.leftFunction)
            }
            // The view_bg_* views' visibility is never changed above, so a tap on an empty slot's
            // background still reaches the listener, with a null function.
            itemView.findViewById<View>(R.id.view_bg_left)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK, card.leftFunction)
            }
            itemView.findViewById<View>(R.id.view_bg_middle)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK, card.middleFunction)
            }
            itemView.findViewById<View>(R.id.view_bg_right)?.click {
                clickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK, card.rightFunction)
            }
        }
    }
}
