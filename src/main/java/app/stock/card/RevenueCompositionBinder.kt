/*
 * Renders the revenue composition card: a pie chart plus a list of segments, switchable between
 * product, industry and area breakdowns and between report periods. bindCard sets up the tabs,
 * creates the list adapter once, configures the chart, shows the period selector and then calls
 * bindContent. Tab and period changes route back to bindContent, which reads the current category
 * and selectedTab from RevenueCompositionData. The holder also acts as the adapter's
 * ExpandListener, so the expand flag lives on the holder rather than on the card.
 */
package app.stock.card

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsStockAnalysisViewHolder
import com.valvolin.fq.pageui.stock.card.adapter.StockRevenueCompositionAdapter
import com.valvolin.model.RevenueCompositionInfoResult
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/**
 * RevenueCompositionBinder - 主营构成Card ViewHolder
 */
class RevenueCompositionBinder(
        private var clickListener: ICardItemClickListener?
) : ItemViewBinder<RevenueCompositionData, RevenueCompositionBinder.RevenueCompositionViewHolder>() {

    override fun onBindViewHolder(holder: RevenueCompositionViewHolder, item: RevenueCompositionData) {
        holder.bindCard(item,clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RevenueCompositionViewHolder {
        val view = inflater.inflate(R.layout.item_stock_detail_revenue_composition_card, parent, false)
        return RevenueCompositionViewHolder(view)
    }

    class RevenueCompositionViewHolder(itemView: View) : AbsStockAnalysisViewHolder(itemView), StockRevenueCompositionAdapter.ExpandListener{
        var adapter: StockRevenueCompositionAdapter? = null
            private set

        /**
         * Resolved once per holder, in the order of the adapter's colorResIds. Pie slice i uses
         * colour i, and MPAndroidChart cycles the list when there are more slices than colours.
         */
        private val colors: MutableList<Int> = arrayListOf()

        init {
            StockRevenueCompositionAdapter.colorResIds.forEach { colors.add(ContextCompat.getColor(itemView.context,it)) }
            // A single-column grid, which gives the segment list a plain vertical layout.
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = GridLayoutManager(itemView.context,1)
            itemView.findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)
        }

        /**
         * Ignores negative indices and any other card type. Storing the index as menuPosition on
         * the card keeps the chosen period when the same card is bound again; the selector text
         * and content are then redrawn.
         */
        override fun onSwitchTab(tabIndex: Int, baseCard: BaseCard?) {
            if (tabIndex < 0 || baseCard !is RevenueCompositionData){
                return
            }
            baseCard.menuPosition = tabIndex
            bindSelectedItem(baseCard)
            bindContent(baseCard)
        }

        /**
         * After the base handling, re-renders the content for the same card.
         */
        override fun reportModuleButtonClick(baseCard: BaseCard) {
            super.reportModuleButtonClick(baseCard)
            bindContent(baseCard as RevenueCompositionData)
        }

        /**
         * Returns early when applyStatusError reports an error. selectedTab chooses the data set:
         * 1 is product, 2 is industry and 3 is area. For example, tab 2 reads industry,
         * industryTotalIncome and industryRevenueCompositionOtherData. Any other tab leaves
         * company null, so it ends in the empty state.
         */
        override fun bindContent(baseCard: BaseCard?) {
            if (applyStatusError(baseCard) || baseCard !is RevenueCompositionData) {
                return
            }
            val categoryInfo = baseCard.getCurrentCategory()
            val tabType = baseCard.selectedTab

            // title and totalIncome are vals assigned once in every branch of the when below.
            val title: String?
            val totalIncome: Double?
            var company: List<RevenueCompositionInfoResult>? = null
            var otherData: RevenueCompositionInfoResult? = null

            when (tabType) {
                1 -> {
                    title = StringUtils.getString(R.string.stock_revenue_composition_title_product)
                    totalIncome = categoryInfo?.productTotalIncome
                    company = categoryInfo?.product
                    otherData = categoryInfo?.productRevenueCompositionOtherData
                }

                2 -> {
                    title = StringUtils.getString(R.string.stock_revenue_composition_title_industry)
                    totalIncome = categoryInfo?.industryTotalIncome
                    company = categoryInfo?.industry
                    otherData = categoryInfo?.industryRevenueCompositionOtherData
                }

                3 -> {
                    title = StringUtils.getString(R.string.stock_revenue_composition_title_area)
                    totalIncome = categoryInfo?.areaTotalIncome
                    company = categoryInfo?.area
                    otherData = categoryInfo?.areaRevenueCompositionOtherData
                }

                else -> {
                    title = null
                    totalIncome = null
                }
            }

            // Returning here skips the title, chart and adapter updates, so those views keep what
            // an earlier bind put in them.
            if (company.isNullOrEmpty()) {
                showEmptyState()
                return
            }

            // A blank resolved title falls back to the product title.
            if (title.isNullOrBlank()){
                itemView.findViewById<AppCompatTextView>(R.id.tv_label1)?.text = StringUtils.getString(R.string.stock_revenue_composition_title_product)
            }else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_label1)?.text = title
            }
            // Total income is formatted with the unit "元".
            itemView.findViewById<AppCompatTextView>(R.id.tv_price_value)?.text = XbFormatUtil.formatStockNum(totalIncome, "元")

            // Update Chart
            setChartData(baseCard)

            // Does nothing if the adapter has not been created yet. bindCard creates it before its
            // own bindContent call.
            adapter?.setData(company, otherData)
        }

        /**
         * Reloads reportTitles on the card each time. The period selector is shown, with the
         * current title, only when there are titles.
         */
        fun updateVisibility(data: RevenueCompositionData) {
            data.loadReportTitles()
            if (!data.reportTitles.isNullOrEmpty()){
                actionView?.visibility = View.VISIBLE
                bindSelectedItem(data)
            } else {
                actionView?.visibility = View.GONE
            }
        }

        fun bindCard(item: RevenueCompositionData, clickListener: ICardItemClickListener?) {
            bindLabelView(item,clickListener)
            bindSwitchTabView(item,clickListener)
            tab1View?.setText(R.string.stock_revenue_composition_switch_tab_1)
            tab2View?.setText(R.string.stock_revenue_composition_switch_tab_2)

            val quoteResult = item.quoteResult
            // A missing quote or a US/HK stock hides the second tab and the first indicator; any
            // other stock shows them again, which resets recycled holders.
            if (quoteResult == null || quoteResult.isUSHKStock) {
                tab2View?.visibility = View.GONE
                firstIndicator?.visibility = View.GONE
            } else {
                tab2View?.visibility = View.VISIBLE
                firstIndicator?.visibility = View.VISIBLE
            }
            tab3View?.setText(R.string.stock_revenue_composition_switch_tab_3)
            // Created once per holder and attached to the list. Later binds reuse it, and this
            // holder acts as its ExpandListener.
            if (adapter == null) {
                adapter = StockRevenueCompositionAdapter(this)
                itemView.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
            }
            // The chart is configured before bindContent calls setChartData. The selector is
            // updated before the content is drawn.
            setupChart(item)
            updateVisibility(item)
            bindContent(item)
        }

        /**
         * Sets only fixed styling, with nothing taken from item. The transparent circle has the
         * same radius as the hole, so no translucent ring shows. A rotation angle of 270 starts
         * the first slice at the top. Touch rotation and tap highlighting are off, so the chart is
         * display-only.
         */
        private fun setupChart(item: RevenueCompositionData) {
            val pieChart = itemView.findViewById<PieChart>(R.id.chart_view) ?: return
            pieChart.description.isEnabled = false
            pieChart.isDragDecelerationEnabled = false
            pieChart.isDrawHoleEnabled = true
            pieChart.setHoleColor(Color.WHITE)
            pieChart.setTransparentCircleColor(Color.WHITE)
            pieChart.holeRadius = 50f
            pieChart.transparentCircleRadius = 50f
            pieChart.setDrawEntryLabels(false)
            pieChart.setDrawCenterText(false)
            pieChart.setDrawMarkers(false)
            pieChart.setDrawRoundedSlices(false)
            pieChart.setDrawSlicesUnderHole(false)
            pieChart.rotationAngle = 270f
            pieChart.isRotationEnabled = false
            pieChart.isHighlightPerTapEnabled = false
            pieChart.legend.isEnabled = false
        }

        /**
         * Slices are drawn without value text or icons. invalidate is needed because
         * MPAndroidChart does not redraw on setData alone.
         */
        private fun setChartData(item: RevenueCompositionData) {
            val values = item.buildPieEntries()
            val dataSet = PieDataSet(values, null).apply {
                setDrawValues(false)
                setDrawIcons(false)
                setColors(this@RevenueCompositionViewHolder.colors)
            }
            val data = PieData(dataSet)
            itemView.findViewById<PieChart>(R.id.chart_view)?.setData(data)
            itemView.findViewById<PieChart>(R.id.chart_view)?.invalidate()
        }

        /**
         * getOrNull makes an out-of-range menuPosition give null text instead of throwing.
         */
        private fun bindSelectedItem(item: RevenueCompositionData) {
            actionView?.text = item.reportTitles?.getOrNull(item.menuPosition)
        }

        // ----------------------------
        // Expand / collapse (for adapter)
        // ----------------------------
        private var expanded: Boolean = false

        /**
         * The flag belongs to the holder, so it carries over when the holder is rebound to a
         * different item.
         */
        override fun isExpanded(): Boolean = expanded

        /**
         * Flips the flag and refreshes the whole list so the adapter reads isExpanded again.
         */
        override fun onToggle() {
            expanded = !expanded
            adapter?.notifyDataSetChanged()
        }

        /**
         * Always reports data as present to the adapter.
         */
        override fun hasEmptyData(): Boolean = false


    }
}
