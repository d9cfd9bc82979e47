/*
 * Shows a LabelCardModel as the static view_label_card layout in a multitype list. The model has
 * no fields, so binding changes nothing and the holder only wraps the inflated view.
 */
package order.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R

/**
 * 标签
 */
class LabelCardBinder : com.drakeet.multitype.ItemViewBinder<LabelCardModel, LabelCardBinder.LabelCardViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LabelCardViewHolder {
        return LabelCardViewHolder(inflater.inflate(R.layout.view_label_card, parent, false))
    }

    override fun onBindViewHolder(holder: LabelCardViewHolder, orderCouponCard: LabelCardModel) {
    }

    class LabelCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
