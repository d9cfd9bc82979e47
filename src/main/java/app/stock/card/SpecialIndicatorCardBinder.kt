/*
 * Binds SpecialIndicatorCard rows. The binder inflates the row and passes each card, together with
 * its click listener, to the view holder. The holder binds the base label view, then the title,
 * the three indicator values and the chart. A tab switch stores the tab in the card's menuPosition
 * and rebinds only the labels and the chart.
 */
package app.stock.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.chart.widget.SpecialIndicatorChart
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.drakeet.multitype.ItemViewBinder

class SpecialIndicatorCardBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<SpecialIndicatorCard, SpecialIndicatorCardBinder.SpecialIndicatorViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SpecialIndicatorViewHolder {
        val v = inflater.inflate(2131558954, parent, false)
        return SpecialIndicatorViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: SpecialIndicatorViewHolder,
        item: SpecialIndicatorCard
    ) {
        // The listener comes from the binder's constructor and may be null.
        holder.bindWithListener(item, clickListener)
    }

    class SpecialIndicatorViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView) {


        override fun onSwitchTab(tab: Int, card: BaseCard?) {
            // The tab is saved on any non-null card, but only a SpecialIndicatorCard is rebound.
            card?.menuPosition = tab
            if (card is SpecialIndicatorCard) {
                bindLabels(card)
                bindChart(card)
            }
        }

        override fun hasEmptyData() = false

        @SuppressLint("SetTextI18n")
        fun bindWithListener(card: SpecialIndicatorCard, listener: ICardItemClickListener?) {
            bindLabelView(card, listener)
            bindLabels(card)
            bindChart(card)
        }

        override fun reportModuleButtonClick(card: BaseCard) {
        }

        override fun bindContent(card: BaseCard?) {
        }


        @SuppressLint("SetTextI18n")
        fun bindLabels(card: SpecialIndicatorCard) {
            val cTvLabel = itemView.findViewById<AppCompatTextView>(R.id.tv_label)
            // Only the card at index 0 shows the label; the others use GONE, so the label takes no
            // space.
            cTvLabel.visibility = if (card.index == 0) View.VISIBLE else View.GONE

            val tvTitle2 = itemView.findViewById<AppCompatTextView>(R.id.tv_flag2_description)
            tvTitle2.text = card.getTitle()

            // Indices 0 to 2 are read directly, so the list must hold at least three labels or
            // indexing throws.
            val labels = card.getLabels()

            //蓝色
            itemView.findViewById<AppCompatTextView>(R.id.chart_blue_indicator_value).text = labels[0]
            //橙色
            itemView.findViewById<TextView>(R.id.chart_orange_indicator_value).text = labels[1]
            //黄色
            itemView.findViewById<TextView>(R.id.chart_yellow_indicator_value).text = labels[2]

        }

        fun bindChart(card: SpecialIndicatorCard) {
            // When applyStatusError returns true, the chart is not given new data.
            if (applyStatusError(card)) return
            val indicatorChart2 =
                itemView.findViewById<SpecialIndicatorChart>(R.id.chart_view2)
            indicatorChart2.initData(card.getIndicator())

        }


    }
}
