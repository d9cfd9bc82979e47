/*
 * MultiType binder that shows a blank divider row on the Mine page by inflating row_mine_divider.
 */
package i.v.c.d.mine.divider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class MineDividerCardBinder : ItemViewBinder<MineDividerCard, MineDividerCardBinder.MineDividerViewHolder>() {

    override fun onBindViewHolder(
        holder: MineDividerViewHolder,
        mineDividerCard: MineDividerCard
    ) {
        holder.bindCard(mineDividerCard)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MineDividerViewHolder {
        return MineDividerViewHolder(inflater.inflate(R.layout.row_mine_divider, parent, false))
    }


    class MineDividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * MineDividerCard carries no data, so binding does nothing and the row looks as its layout
         * defines it.
         */
        fun bindCard(card: MineDividerCard) {}
    }


}
