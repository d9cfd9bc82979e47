/*
 * Shows a DescCard as one RecyclerView row: onCreateViewHolder inflates the description layout,
 * and onBindViewHolder passes the card to the holder, which picks a colour from the card type and
 * hands the text, the view and the colour to SearchHighlightUtil.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import com.valvolin.common.utils.ColorHelper
import app.util.SearchHighlightUtil
import cn.udesk.R

class DescCardBinder : CardViewBinder<DescCard, DescCardBinder.DescCardViewHolder>() {

    class DescCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Type 1 gives orange and every other value gives red; the text view is looked up again on
         * each bind instead of being kept in a field.
         */
        fun bind(card: DescCard) {
            // Colours come from cn.udesk.R, while the layout and view id come from
            // com.valvolin.fq.R.
            val color = if (card.type == 1) {
                ColorHelper.getColor(R.color.xbc_orange)
            } else {
                ColorHelper.getColor(R.color.xbc_red)
            }
            SearchHighlightUtil.showHighlightText(card.desc,
                itemView.findViewById<AppCompatTextView>(com.valvolin.fq.R.id.tv_desc),
                color)
        }
    }


    override fun onBindViewHolder(holder: DescCardViewHolder, item: DescCard) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DescCardViewHolder {
        val v = inflater.inflate(com.valvolin.fq.R.layout.layout_stock_detail_data_desc_card, parent, false)
        return DescCardViewHolder(v)
    }

}
