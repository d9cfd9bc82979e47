/*
 * Binds a SpecialIndicatorStatsCard, used here as ValuationData, into a card that shows the latest
 * value, a year-range label and a StatisticsChart. bindCard runs label, summary and chart in that
 * order on each bind. onSwitchTab stores the tab position on the model before redrawing summary
 * and chart. The chart keeps only entries from the selected year's start time onward, and a long
 * press shows that point's date and value until the press is released.
 */
package app.stock.card

import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.chart.model.StatisticsEntry
import com.valvolin.chart.widget.OnChartListener
import com.valvolin.chart.widget.StatisticsChart
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import app.stock.card.SpecialIndicatorStatsCard as ValuationData

class ValuationCardBinder2(private var clickListener: ICardItemClickListener?) :
    CardViewBinder<ValuationData, ValuationCardBinder2.ValuationViewHolder>() {


    /**
     * Every bind passes the listener given at construction to the holder.
     */
    override fun onBindViewHolder(holder: ValuationViewHolder, item: ValuationData) {
        holder.bindCard(item, clickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ValuationViewHolder {
        val itemView = inflater.inflate(2131558956, parent, false)
        return ValuationViewHolder(itemView)
    }

    class ValuationViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView) {

        /**
         * Always reports data present; an empty entry list is handled inside bindChart through
         * showEmptyState instead.
         */
        override fun hasEmptyData(): Boolean {
            return false
        }

        /**
         * A model of any other type only gets its position updated and is not redrawn.
         */
        override fun onSwitchTab(position: Int, cardModel: BaseCard?) {
            cardModel?.menuPosition = position
            (cardModel as? ValuationData)?.let {
                bindSummary(it)
                bindChart(it)
            }
        }

        /**
         * Content is drawn by bindSummary and bindChart, called from bindCard and onSwitchTab, so
         * nothing is done here.
         */
        override fun bindContent(cardModel: BaseCard?) {
        }

        @SuppressLint("SetTextI18n")
        fun bindCard(item: ValuationData, clickListener: ICardItemClickListener?) {
            bindLabelView(item, clickListener)
            bindSummary(item)
            bindChart(item)
        }


        @SuppressLint("SetTextI18n")
        private fun bindSummary(item: ValuationData) {
            val summaryDescription = itemView.findViewById<AppCompatTextView>(R.id.tv_label)
            // The description label is shown only on the card whose index is 0.
            summaryDescription.visibility = if (item.index == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The last entry counts as the current value; with no entries it is null, so the label
            // reads just ":" and the value is empty.
            val current = item.getEntries().lastOrNull()

            itemView.findViewById<AppCompatTextView>(R.id.tv_current_label)?.let {
                it.text = "${
                    current?.timestamp?.let { time ->
                        XbFormatUtil.run {
                            time.toDateStr()
                        }
                    } ?: ""
                }:"
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_current_value)?.let {
                it.text = current?.value?.toString() ?: ""
            }
            // The action view is always made visible and shows the selected year limit through a
            // string resource.
            actionView?.let {
                it.visibility = View.VISIBLE
            }
            actionView?.let {
                it.text =
                    itemView.context.getString(R.string.stock_valuation_year_select_text, item.getYearLimit2())
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_flag1_description).text = item.getTitle()
        }

        private fun bindChart(item: ValuationData) {
            // When applyStatusError reports true, the chart is left untouched.
            if (applyStatusError(item)) {
                return
            }
            if (item.getEntries().isNullOrEmpty()) {
                showEmptyState()
                return
            }

            val dataList = item.getEntries()
            // If no year option matches the selected limit, the method returns before initData, so
            // the chart keeps whatever it last drew.
            val selection = item.yearList.find {
                it.yearLimit == item.getYearLimit2()
            } ?: return
            // 只展示所选年限起始时间之后的数据
            val showList =
                dataList.filter { it.timestamp >= selection.timeLimit }.toMutableList()
            // The start-time filter is inclusive: an entry stamped exactly at timeLimit is kept.
            itemView.findViewById<StatisticsChart>(R.id.chart_view)
                .initData(arrayListOf(), showList, false)
            // The listener is replaced on every bind, so it always refers to the item bound most
            // recently.
            itemView.findViewById<StatisticsChart>(R.id.chart_view)
                .setOnChartListener(object : OnChartListener {
                    override fun onChartPressReleased() {
                        hidePressValue()
                    }

                    override fun onChartLongPressed(entry: StatisticsEntry?) {
                        // The pressed point is matched to a model entry by timestamp; with no
                        // match, null is passed and the label shows an empty date.
                        showPressValue(item, item.getEntries().firstOrNull { modelEntry -> modelEntry.timestamp == entry?.timestamp })
                    }
                })
        }

        /**
         * Builds "date: value" with the date as yyyy-MM-dd and the scaled value in bold, then
         * shows the press label.
         */
        private fun showPressValue(item: ValuationData, entry: StatisticsEntry?) {
            val date = entry?.timestamp?.let { timestamp ->
                XbFormatUtil.formatDateTime(timestamp, "yyyy-MM-dd") ?: ""
            } ?: ""
            val value = XbFormatUtil.scaleStockNum(entry?.value)
            val spanStr = SpanUtils().apply {
                append(date)
                append(": ")
                append(value).setBold()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.let {
                it.text = spanStr.create()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.let {
                it.visibility = View.VISIBLE
            }
        }

        private fun hidePressValue() {
            itemView.findViewById<AppCompatTextView>(R.id.tv_press_value)?.let {
                it.visibility = View.GONE
            }
        }

        override fun reportModuleButtonClick(cardModel: BaseCard) {
        }
    }
}
