/*
 * Shows a fund card in a multitype RecyclerView list with two switchable tabs: period returns with
 * rankings, and recent net asset value entries. The binder inflates the card layout and passes
 * each bind to the view holder. The holder sets titles and tab click handlers, then calls
 * updateSelection to draw rows. The selected tab is stored in the card's selectIndex, so it
 * survives rebinding of the same card object. Each tab click writes that index, redraws the rows
 * and reports the click to StatisticManager. The footer opens a detail screen that carries either
 * the performance object or the nav list, depending on the tab.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.performanceDetailIntent
import app.util.ViewLayoutUtil
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.model.StockAnalysisModel
import com.drakeet.multitype.ItemViewBinder
import kotlin.math.min

class FundPerformanceAdapter(val clickListener: ICardItemClickListener?) : ItemViewBinder<FundPerformanceCard, FundPerformanceAdapter.FundPerformanceViewHolder>() {
    override fun onBindViewHolder(holder: FundPerformanceViewHolder, item: FundPerformanceCard) {
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FundPerformanceViewHolder {
        val itemView = inflater.inflate(R.layout.common_stock_item_fund_performance_card, parent, false)
        return FundPerformanceViewHolder(itemView)
    }

    class FundPerformanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(card: FundPerformanceCard, clickListener: ICardItemClickListener?) {
            itemView.findViewById<TextView>(R.id.tv_label).text = XbBaseApplication.INSTANCE.getString(R.string.fund_performance_title)

            // A recycled holder may still hold rows from the card it showed before, so the
            // container is emptied before anything else is drawn.
            itemView.findViewById<LinearLayout>(R.id.fund_performance_container)?.removeAllViews()

            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_label))
            itemView.findViewById<AppCompatTextView>(R.id.switch_tab_left).text =  XbBaseApplication.INSTANCE.getString(R.string.fund_performance_sub_title)
            itemView.findViewById<AppCompatTextView>(R.id.switch_tab_right).text =  XbBaseApplication.INSTANCE.getString(R.string.fund_nav_sub_title)
            // Listeners are set again on every bind and replace the previous card's listeners, so
            // clicks always act on the card bound now. Clicking the tab that is already selected
            // does nothing and sends no statistic event.
            itemView.findViewById<AppCompatTextView>(R.id.switch_tab_left).setOnClickListener {
                if (card.selectIndex != 0) {
                    card.selectIndex = 0
                    updateSelection(card)
                    StatisticManager.stockDetailPageDataModuleButtonClick(card.quote?.symbol, card.quote?.name, card.quote?.productSubType,
                        StockAnalysisModel.valueStr(card.stockAnalysisType), XbBaseApplication.INSTANCE.getString(R.string.fund_performance_sub_title))
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.switch_tab_right).setOnClickListener {
                if (card.selectIndex != 1) {
                    card.selectIndex = 1
                    updateSelection(card)
                    StatisticManager.stockDetailPageDataModuleButtonClick(card.quote?.symbol, card.quote?.name, card.quote?.productSubType,
                        StockAnalysisModel.valueStr(card.stockAnalysisType), XbBaseApplication.INSTANCE.getString(R.string.fund_nav_sub_title))
                }
            }
            // Draws the tab the card last had selected. A new card starts at 0 (performance).
            updateSelection(card)
        }

        // Tab 0 lists performance rows, tab 1 lists net asset values; at most 5 rows each
        fun updateSelection(card: FundPerformanceCard) {
            // Only one header is visible at a time, and each tab's isSelected state matches
            // selectIndex, so the header, the tab styling and the rows below stay consistent.
            itemView.findViewById<ConstraintLayout>(R.id.fund_performance_header).visibility = if (card.selectIndex == 0) View.VISIBLE else View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.fund_nav_header).visibility = if (card.selectIndex == 1) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.switch_tab_left).isSelected = card.selectIndex == 0
            itemView.findViewById<AppCompatTextView>(R.id.switch_tab_right).isSelected = card.selectIndex == 1
            if (card.selectIndex == 0) {
                itemView.findViewById<LinearLayout>(R.id.fund_performance_container)?.removeAllViews()
                val performances = card.buildPerformanceRows()
                // buildPerformanceRows always returns nine rows, so min(9, 5) = 5 and only the
                // first five labels appear here.
                for (i in 0 until min(performances.size, 5)) {
                    // Inflating with the container as parent but attachToRoot false gives the row
                    // the container's layout params. The row is added explicitly by the addView
                    // call below.
                    val navItem = LayoutInflater.from(itemView.context).inflate(R.layout.common_stock_item_fund_performance_data,
                        itemView.findViewById<LinearLayout>(R.id.fund_performance_container), false)
                    navItem.findViewById<AppCompatTextView>(R.id.tv_performance_label).text = performances[i].section
                    navItem.findViewById<AppCompatTextView>(R.id.tv_performance_change_label).text= XbFormatUtil.scaleStockPercentNum(performances[i].change)
                    WatchModel.calcNumberStyle( performances[i].change, navItem.findViewById(R.id.tv_performance_change_label))
                    // Shows the rank against the total count, for example rank 12 and totalRank
                    // 340 give "12/340".
                    navItem.findViewById<AppCompatTextView>(R.id.tv_performance_rank_label).text = "${performances[i].rank}/${performances[i].totalRank}"
                    itemView.findViewById<LinearLayout>(R.id.fund_performance_container)?.addView(navItem)
                }
                itemView.findViewById<AppCompatTextView>(R.id.fund_performance_footer).text =  XbBaseApplication.INSTANCE.getString(R.string.fund_performance_more_performance)
                // The footer listener is replaced on each redraw, so it always matches the current
                // tab. On this tab it passes the performance object and no nav list.
                itemView.findViewById<AppCompatTextView>(R.id.fund_performance_footer).setOnClickListener {
                    itemView.context.startActivity(performanceDetailIntent(
                        itemView.context, card.performance, null))
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.fund_performance_container)?.removeAllViews()
                // A null navList counts as empty, so no rows are drawn, but the footer text and
                // listener are still set.
                val navList = card.navList ?: emptyList()
                for (i in 0 until min(navList.size, 5)) {
                    val navItem = LayoutInflater.from(itemView.context).inflate(R.layout.common_stock_item_fund_nav_data,
                        itemView.findViewById<LinearLayout>(R.id.fund_performance_container), false)
                    // A missing changeDate is passed to the formatter as 0L. Only the month and
                    // day are shown.
                    navItem.findViewById<TextView>(R.id.tv_nav_label).text= XbFormatUtil.formatDateTime(navList[i].changeDate ?: 0L, "MM-dd")
                    // A missing unit or accumulated value is shown as "--".
                    navItem.findViewById<TextView>(R.id.tv_nav_value_label).text= navList[i].fundNav?.toString() ?: "--"
                    navItem.findViewById<TextView>(R.id.tv_nav_history_label).text= navList[i].fundAccNav?.toString() ?: "--"
                    navItem.findViewById<AppCompatTextView>(R.id.tv_nav_change_label).text= XbFormatUtil.scaleStockPercentNum(navList[i].dailyIncrease)
                    WatchModel.calcNumberStyle( navList[i].dailyIncrease, navItem.findViewById(R.id.tv_nav_change_label))
                    itemView.findViewById<LinearLayout>(R.id.fund_performance_container)?.addView(navItem)
                }
                itemView.findViewById<AppCompatTextView>(R.id.fund_performance_footer).text =  XbBaseApplication.INSTANCE.getString(R.string.fund_performance_more_nav)
                itemView.findViewById<AppCompatTextView>(R.id.fund_performance_footer).setOnClickListener {
                    // On this tab the detail screen gets the whole nav list, not only the five
                    // rows drawn, and no performance object.
                    itemView.context.startActivity(performanceDetailIntent(
                        itemView.context, null, card.navList))
                }
            }

        }

    }
}
