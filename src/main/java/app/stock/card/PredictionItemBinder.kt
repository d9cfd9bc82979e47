/*
 * Binds one PredictionItemCard as a table row by reusing the adapter's CategoryViewHolder. The
 * binder inflates the row layout and forwards each card's itemData with its PercentValueVisibility
 * listener, so the same percent flag that drives the adapter governs these rows.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import stock.organprediction.ui.StockOrganPredictionAdapter
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class PredictionItemBinder(var listener: StockOrganPredictionAdapter.PercentValueVisibility?) :
    ItemViewBinder<PredictionItemCard, PredictionItemBinder.PredictionItemViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PredictionItemViewHolder {
        val root = inflater.inflate(R.layout.stock_organ_prediction_card_item, parent, false)
        return PredictionItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: PredictionItemViewHolder, card: PredictionItemCard) {
        holder.bindItem(card, listener)
    }


    class PredictionItemViewHolder(itemView: View) : StockOrganPredictionAdapter.CategoryViewHolder(itemView) {
        fun bindItem(
            card: PredictionItemCard,
            listener: StockOrganPredictionAdapter.PercentValueVisibility?
        ) {
            // itemData may be null; it is passed unchanged to the base bind.
            super.bind(card.itemData, listener)
        }
    }
}
