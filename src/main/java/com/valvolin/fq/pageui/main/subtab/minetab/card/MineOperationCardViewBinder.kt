/*
 * Shows a single image card built from the card's function item: the icon is loaded through the
 * Glide extension, and tapping the image reports that item to the card listener. Each new holder
 * inflates layout_mine_operation_card. Every bind then either wires the image from the item or,
 * when the card carries no item, resets the recycled image view. The listener is fixed by the
 * binder's constructor and shared by all holders.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import app.discovery.minetab.card.MineFunctionCard

class MineOperationCardViewBinder(val clickListener: ICardItemClickListener?) : ItemViewBinder<MineFunctionCard, MineOperationCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, mineOperationCard: MineFunctionCard) {
        holder.bindView(mineOperationCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.layout_mine_operation_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: MineFunctionCard, iCardItemClickListener: ICardItemClickListener?) {
            // Read once into a local, so the tap handler reports the item from this bind rather
            // than whatever the card holds later.
            val functionItemInfo = card.functionItemInfo
            // With no function item, the image and the click handler from an earlier bind are cleared.
            functionItemInfo?.let {
                //图片
                itemView.findViewById<AppCompatImageView>(R.id.iv_operation)?.loadByGlide(it.icon)
                //点击跳转
                itemView.findViewById<AppCompatImageView>(R.id.iv_operation)?.click {
                    // 196: action code of a function item
                    iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK, functionItemInfo)
                }
            }
            // Runs only when the let block above was skipped, so for any one bind exactly one of
            // the two paths touches the image view.
            if (functionItemInfo == null) {
                val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_operation)
                imageView?.setImageDrawable(null)
                imageView?.setOnClickListener(null)
            }
        }

    }

}
