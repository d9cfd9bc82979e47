/*
 * Binds an EmptyCardModel to a fixed layout that takes up a list slot. Binding sets nothing
 * because the model holds no data. The holder only wraps the inflated view.
 */
package order.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R

/**
 * 用于占坑
 */
class EmptyCardBinder : com.drakeet.multitype.ItemViewBinder<EmptyCardModel, EmptyCardBinder.EmptyCardViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyCardViewHolder {
        return EmptyCardViewHolder(inflater.inflate(R.layout.view_empty_card, parent, false))
    }

    override fun onBindViewHolder(holder: EmptyCardViewHolder, orderCouponCard: EmptyCardModel) {
    }

    class EmptyCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
