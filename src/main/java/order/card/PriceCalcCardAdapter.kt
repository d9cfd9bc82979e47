/*
 * Binds a PriceCalcCard to a price summary row in a MultiType list. onCreateViewHolder inflates
 * the row layout, and onBindViewHolder hands the card to ViewHolder.bindCard, which sets each
 * optional line's visibility and text from the card. Holders are reused, so each branch sets
 * visibility both ways. This keeps a line shown or hidden for one card from carrying over to the
 * next.
 */
package order.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class PriceCalcCardAdapter : ItemViewBinder<PriceCalcCard, PriceCalcCardAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, priceCalcCard: PriceCalcCard) {
        holder.bindCard(priceCalcCard)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.fq_order_card_price_calc, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindCard(card: PriceCalcCard) {
            // Only a positive discountPrice shows the discount line, e.g. 500 shows "-" followed
            // by the formatted 500; zero or a negative value hides it.
            if (card.discountPrice > 0) {
                // Each lookup uses ?. so a view missing from the layout is skipped instead of
                // throwing.
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_cut_label)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_cut)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_cut)?.text = "-" + XbFormatUtil.formatCentPrice(card.discountPrice)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_cut_label)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_discount_cut)?.visibility = View.GONE
            }

            // The coupon line depends on the model being present, not on its price.
            if (card.couponModel != null) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_coupon_cut_label)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_coupon_cut)?.visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_coupon_cut_icon)?.visibility = View.VISIBLE
                // If the price reads null here, the line shows "-" plus the formatted 0.
                itemView.findViewById<AppCompatTextView>(R.id.tv_coupon_cut)?.text = "-" + XbFormatUtil.formatCentPrice(
                        card.couponModel?.price ?: 0)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_coupon_cut_label)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_coupon_cut)?.visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_coupon_cut_icon)?.visibility = View.GONE
            }

            if (card.isDisplayTotalDiscountPrice) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_total_discount_price)?.visibility = View.VISIBLE
                // The saved amount is filled into the rmb_saved_str resource string, so the
                // wording comes from resources.
                itemView.findViewById<AppCompatTextView>(R.id.tv_total_discount_price)?.text =
                    itemView.context.getString(R.string.rmb_saved_str,
                        XbFormatUtil.formatCentPrice(card.totalDiscountPrice))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_total_discount_price)?.visibility = View.GONE
            }

            // The final price is set on every bind and its visibility is never changed, so it
            // stays as the layout defines it.
            itemView.findViewById<AppCompatTextView>(R.id.tv_total_price)?.text = XbFormatUtil.formatCentPrice(card.finalPayPrice)
        }

    }
}
