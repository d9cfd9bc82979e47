/*
 * Shows a choice between WeChat Pay and Alipay for the order and keeps the selection in the bound
 * PayMethodSelection model. The binder inflates item_order_pay_method_card and passes its current
 * PayMethodListener into ViewHolder.bindView. bindView marks one of the two layouts as selected
 * from the model's selectPayMethod. A tap writes the new method into the model, updates both
 * layouts directly without a rebind, and only then tells the listener, so the listener sees a
 * model that already holds the new choice.
 */
package com.valvolin.fq.pageui.pay.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.ktex.click
import com.valvolin.common.model.PayMethod
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import i.v.c.d.l0.callback.PayMethodListener
import order.card.PayMethodSelection

class OrderPayMethodCardViewBinder(var payMethodSelectedListener: PayMethodListener?) :
    ItemViewBinder<PayMethodSelection, OrderPayMethodCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, orderPayMethodCard: PayMethodSelection) {
        holder.bindView(orderPayMethodCard, payMethodSelectedListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_order_pay_method_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: PayMethodSelection, iPayMethodSelectedListener: PayMethodListener?) {
            // Every value other than WECHAT, not just ALIPAY, shows Alipay as selected; a model
            // holding a third PayMethod value would look like Alipay until the user taps.
            if(card.selectPayMethod==PayMethod.WECHAT){
                // The !! calls require the layout to contain both layout_ali_pay and
                // layout_wx_pay; if either is missing, binding throws a NullPointerException.
                itemView.findViewById<ConstraintLayout>(R.id.layout_ali_pay)!!.isSelected=false
                itemView.findViewById<ConstraintLayout>(R.id.layout_wx_pay)!!.isSelected=true
            }else{
                itemView.findViewById<ConstraintLayout>(R.id.layout_ali_pay)!!.isSelected=true
                itemView.findViewById<ConstraintLayout>(R.id.layout_wx_pay)!!.isSelected=false
            }
            itemView.findViewById<ConstraintLayout>(R.id.layout_wx_pay)!!.click {
                // Tapping the option that is already selected does nothing and sends no callback,
                // so the listener hears only real changes, such as ALIPAY to WECHAT.
                if(card.selectPayMethod!=PayMethod.WECHAT){
                    card.selectPayMethod=PayMethod.WECHAT
                    itemView.findViewById<ConstraintLayout>(R.id.layout_ali_pay)!!.isSelected=false
                    itemView.findViewById<ConstraintLayout>(R.id.layout_wx_pay)!!.isSelected=true
                    iPayMethodSelectedListener?.onPayMethodSelected(PayMethod.WECHAT)
                }
            }
            itemView.findViewById<ConstraintLayout>(R.id.layout_ali_pay)!!.click {
                if(card.selectPayMethod!=PayMethod.ALIPAY){
                    // This mirrors the WeChat handler: the shared card object is changed in place,
                    // so the adapter's item keeps the choice when the row is recycled and bound
                    // again.
                    card.selectPayMethod=PayMethod.ALIPAY
                    itemView.findViewById<ConstraintLayout>(R.id.layout_ali_pay)!!.isSelected=true
                    itemView.findViewById<ConstraintLayout>(R.id.layout_wx_pay)!!.isSelected=false
                    iPayMethodSelectedListener?.onPayMethodSelected(PayMethod.ALIPAY)
                }
            }
        }
    }
}
