/*
 * Shows the pay-success card in a multitype list by inflating view_order_pay_success.
 * PaySuccessCardModel has no fields, so onBindViewHolder leaves the view as inflated and recycling
 * needs no reset.
 */
package order.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R

/**
 * 支付成功页卡片
 */
class PaySuccessCardBinder : com.drakeet.multitype.ItemViewBinder<PaySuccessCardModel, PaySuccessCardBinder.PaySuccessViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PaySuccessViewHolder {
        return PaySuccessViewHolder(inflater.inflate(R.layout.view_order_pay_success, parent, false))
    }

    override fun onBindViewHolder(holder: PaySuccessViewHolder, paySuccCard: PaySuccessCardModel) {
    }

    class PaySuccessViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
