/*
 * Draws one coupon choice on the order confirmation list, either a real coupon or the "no coupon"
 * entry, and reports taps to an ICardItemClickListener. The binder inflates item_order_coupon_card
 * and passes its listener into ViewHolder.bindView on each bind. bindView sets the label and
 * checkbox from the model, then styles the row according to whether it is the last card. It does
 * not change the selection itself; the checkbox changes only when the model is updated and the row
 * is bound again.
 */
package com.valvolin.fq.pageui.pay.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import order.card.CouponCardModel

class OrderCouponCardViewBinder(var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<CouponCardModel, OrderCouponCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, orderCouponCard: CouponCardModel) {
        holder.bindView(orderCouponCard, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_order_coupon_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: CouponCardModel, iCardItemClickListener: ICardItemClickListener?) {
            // cardType 2 is the entry with no coupon: its label comes from the no_coupon string
            // and its check from isUnUserTypeSelected. Any other cardType reads couponModel, and a
            // null couponModel gives an empty name and an unticked box.
            if(card.cardType==2){
                itemView.findViewById<TextView>(R.id.tv_coupon_name)?.apply {
                    text=itemView.context.getString(R.string.no_coupon)
                }
                itemView.findViewById<ImageView>(R.id.iv_checkbox)?.apply {
                    isSelected=card.isUnUserTypeSelected
                }
            }else{
                itemView.findViewById<TextView>(R.id.tv_coupon_name)?.apply {
                    text=card.couponModel?.name
                }
                itemView.findViewById<ImageView>(R.id.iv_checkbox)?.apply {
                    isSelected=card.couponModel?.isSelected?:false
                }
            }
            // The last row hides its divider and takes the shape_ffffff_bottom_12 background;
            // every other row restores the divider and a plain white colour, so a recycled holder
            // never keeps the last-row style.
            if(card.isLastCard){
                itemView.findViewById<View>(R.id.view_line)?.apply {
                    visibility=View.GONE
                }
                itemView.findViewById<View>(R.id.view_bg)?.apply {
                    setBackgroundResource(cn.udesk.R.drawable.shape_ffffff_bottom_12)
                }
            }else{
                itemView.findViewById<View>(R.id.view_line)?.apply {
                    visibility=View.VISIBLE
                }
                itemView.findViewById<View>(R.id.view_bg)?.apply {
                    setBackgroundColor(ContextCompat.getColor(itemView.context, cn.udesk.R.color.xbc_white))
                }
            }
            // Both kinds of row send the whole CouponCardModel, so the listener tells the
            // no-coupon entry from a real coupon by cardType and finds the coupon under
            // couponModel.
            itemView.click {
                //点击类型：选择优惠券
                iCardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_ORDER_CONFIRM_COUPON_CLICK, card)
            }
        }
    }
}
