/*
 * Binds a FundIndicatorCard to a list item with a FundIndicatorChart. bind fills the bold title,
 * the description and the two legend texts, then calls bindIndicator. onCardBound writes the
 * chosen position into the card's selectItem and rebinds the indicator, so the label, the chart
 * and the empty check all follow that index. bindIndicator refreshes the error state, shows the
 * selected label, and shows the chart only when the selected period has an item.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewLayoutUtil
import com.valvolin.chart.widget.FundIndicatorChart
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import com.drakeet.multitype.ItemViewBinder

class FundIndicatorCardBinder constructor(
    private var clickListener: ICardItemClickListener?
) : ItemViewBinder<FundIndicatorCard, FundIndicatorCardBinder.FundIndicatorViewHolder>() {

    override fun onBindViewHolder(holder: FundIndicatorViewHolder, item: FundIndicatorCard) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FundIndicatorViewHolder {
        val view = inflater.inflate(2131558883, parent, false)
        return FundIndicatorViewHolder(view)
    }

    class FundIndicatorViewHolder(view: View) : AbsFundViewHolder(view) {
        override fun isEmptyCard(card: StockCardBase?): Boolean {
            // The card is empty when it is another type or the selected period has no item, for
            // example selectItem 2 with a null y5.
            return card !is FundIndicatorCard || card.getSelectedItem() == null
        }

        override fun onCardBound(position: Int, card: StockCardBase) {
            super.onCardBound(position, card)
            // selectItem is set before bindIndicator so that the label and getSelectedItem use the
            // new index. It is set on any card type, but only a FundIndicatorCard is redrawn.
            card.selectItem = position
            if (card is FundIndicatorCard) {
                bindIndicator(card)
            }
        }

        override fun bind(card: StockCardBase, clickListener: ICardItemClickListener?) {
            super.bind(card, clickListener)
            if (card is FundIndicatorCard) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_label).text = card.cardTitle
                ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_label))
                itemView.findViewById<AppCompatTextView>(R.id.tv_description).text = XbBaseApplication.INSTANCE.getString(R.string.fund_indicator_description)
                itemView.findViewById<AppCompatTextView>(R.id.chart_blue_indicator_value).text = XbBaseApplication.INSTANCE.getString(R.string.fund_indicator_current_target)
                itemView.findViewById<TextView>(R.id.chart_orange_indicator_value).text = XbBaseApplication.INSTANCE.getString(R.string.fund_indicator_compare_target)
                bindIndicator(card)
            }
        }

        fun bindIndicator(card: FundIndicatorCard) {
            updateErrorState(card)
            // selectItem must lie in 0 to 2 here, because labels holds three entries.
            itemView.findViewById<AppCompatTextView>(R.id.right_select_label).text = card.labels[card.selectItem]
            val selectedItem = card.getSelectedItem()
            // When no item exists the chart is hidden, so it shows nothing from before.
            itemView.findViewById<FundIndicatorChart>(R.id.chart_view).visibility =
                if (selectedItem != null) View.VISIBLE else View.GONE
            if (selectedItem != null) {
                itemView.findViewById<FundIndicatorChart>(R.id.chart_view).iniData(selectedItem)
            }
        }
    }

}
