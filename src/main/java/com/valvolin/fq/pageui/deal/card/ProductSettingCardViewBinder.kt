/*
 * Binds each WatchProductItem to a settings row in a multitype list, inflating the row layout and
 * passing the click and drag listeners through to the holder on every bind. The holder shows the
 * item's checkbox state and name. Tapping the row flips the item's own selected flag before
 * reporting the click, so the item object holds the selection that later binds read. Long presses
 * on the row, the top-order icon or the drag handle all hand the holder, card and current position
 * to the drag listener.
 */
package com.valvolin.fq.pageui.deal.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R as UdeskR

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.view.recyclerview.touchhelper.ItemTouchHelperViewHolder
import com.valvolin.fq.R

import app.deal.watch.drag.DragListener
import app.deal.watch.model.WatchProductItem
import com.drakeet.multitype.ItemViewBinder as CardViewBinder

class ProductSettingCardViewBinder(
    val itemClickListener: ICardItemClickListener?,
    val dragListener: DragListener?,
) : CardViewBinder<WatchProductItem, ProductSettingCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: WatchProductItem) {
        holder.bindView(card, this.itemClickListener, this.dragListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View = inflater.inflate(R.layout.product_setting_item_view, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        override fun onItemSelected() {
            // Highlights the row while it is in the selected touch state; onItemClear restores the
            // white background.
            itemView.setBackgroundResource(UdeskR.color.xbc_g5)
        }

        override fun onItemClear() {
            itemView.setBackgroundResource(UdeskR.color.xbc_white)
        }

        override fun hasEditTextFocused(): Boolean {
            return false
        }

        fun bindView(card: WatchProductItem, itemClickListener: ICardItemClickListener?, dragListener: DragListener?) {

            itemView.findViewById<AppCompatImageView>(R.id.iv_checkbox)?.apply {
                isSelected = card.selected
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_product_name)?.apply {
                // A null productData or productName shows "--".
                text = card.productData?.productName ?: "--"
            }


            itemView.findViewById<AppCompatImageView>(R.id.iv_order_top)?.apply {
                click {
                    // bindingAdapterPosition is read at click time, so it reflects moves made
                    // after binding.
                    itemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_DEAL_WATCH_SETTING_ORDER_TOP, card)
                }
            }?.setOnLongClickListener {
                dragListener?.onStartDrag(this, card, this.bindingAdapterPosition)
                // Returning true marks the long press as consumed.
                true
            }

            itemView.findViewById<AppCompatImageView>(R.id.iv_drag)?.setOnLongClickListener {
                dragListener?.onStartDrag(this, card, this.bindingAdapterPosition)
                true
            }


            // Tapping the row toggles its selection
            itemView.click {
                // Mutates the card in place, then refreshes only the checkbox instead of rebinding
                // the row; the listener receives the card already toggled.
                card.toggleSelected()
                itemView.findViewById<AppCompatImageView>(R.id.iv_checkbox)?.apply {
                    isSelected = card.selected
                }
                itemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, card)
            }
            itemView?.setOnLongClickListener {
                dragListener?.onStartDrag(this, card, this.bindingAdapterPosition)
                true
            }
        }
    }
}
