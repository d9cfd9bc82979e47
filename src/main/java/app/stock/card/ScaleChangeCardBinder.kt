/*
 * Binds scale-change cards to list rows: the binder inflates the row layout and hands each card,
 * with the click listener, to the view holder. A full bind sets the title and the two legend
 * texts, then draws the chart. onCardBound stores the given index as the card's selectItem and
 * redraws only the period label and the chart. A card counts as empty when it is not a
 * scale-change card or has no item at its selected index.
 */
package app.stock.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.udesk.R
import com.valvolin.chart.widget.ScaleChangeChart
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R.id
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import com.drakeet.multitype.ItemViewBinder
import app.util.ViewLayoutUtil

class ScaleChangeCardBinder(var itemClickListener: ICardItemClickListener?) :
    ItemViewBinder<ScaleChangeCard, ScaleChangeCardBinder.ScaleChangeViewHolder>() {

    override fun onBindViewHolder(holder: ScaleChangeViewHolder, item: ScaleChangeCard) {
        holder.bind(item, itemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ScaleChangeViewHolder {
        return ScaleChangeViewHolder(inflater.inflate(2131558900, parent, false))
    }

    class ScaleChangeViewHolder(itemView: View) : AbsFundViewHolder(itemView) {
        override fun isEmptyCard(card: StockCardBase?): Boolean {
            return card !is ScaleChangeCard || card.selectedChange == null
        }

        override fun onCardBound(index: Int, card: StockCardBase) {
            super.onCardBound(index, card)
            // The index must be stored before updateScaleChange, which reads selectItem for both
            // the label and the chart data.
            card.selectItem = index
            if (card is ScaleChangeCard) {
                updateScaleChange(card)
            }
        }

        override fun bind(card: StockCardBase, listener: ICardItemClickListener?) {
            super.bind(card, listener)
            if (card is ScaleChangeCard) {
                itemView.findViewById<AppCompatTextView>(id.tv_label).apply {
                    text = card.cardTitle
                    ViewLayoutUtil.setBoldText(this)
                }

                itemView.findViewById<TextView>(id.chart_blue_indicator_value).text =
                    XbBaseApplication.INSTANCE.getString(R.string.fund_scale_change_marker1)
                itemView.findViewById<TextView>(id.chart_orange_indicator_value).text =
                    XbBaseApplication.INSTANCE.getString(R.string.fund_scale_change_marker2)

                updateScaleChange(card)
            }
        }

        @SuppressLint("SetTextI18n")
        fun updateScaleChange(card: ScaleChangeCard) {
            // Runs before the null check, so the error state is updated even when there is nothing
            // to draw.
            updateErrorState(card)
            if (card.fundScaleChange == null || card.selectedChange == null) {
                return
            }
            itemView.findViewById<AppCompatTextView>(id.right_select_label).text =
                "更新时间：" + card.labels[card.selectItem]
            card.selectedChange?.let {
                itemView.findViewById<ScaleChangeChart>(id.chart_view).initData(it)
            }
        }
    }
}
