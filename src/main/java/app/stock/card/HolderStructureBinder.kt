/*
 * Renders a card that shows the selected period's holder breakdown as up to five legend rows and a
 * pie chart. The binder creates one view holder per item and forwards each bind to
 * bindHolderStructure, which sets the title and then calls renderStructure. A tab selection
 * arrives through onCardBound, which stores the chosen position on the card and then renders
 * again. Both paths read the card's selectItem through getCurrentStructure, so the index must be
 * set before rendering. The legend rows and the pie slices share the companion color list, so row
 * i and slice i get the same color.
 */
package app.stock.card

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.udesk.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieDataSet
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R.id
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import app.util.ViewLayoutUtil
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.data.PieData
import kotlin.math.min

/**
 * 持有人结构卡片
 */
class HolderStructureBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<HolderStructureCard, HolderStructureBinder.HolderStructureViewHolder>() {
    override fun onBindViewHolder(holder: HolderStructureViewHolder, item: HolderStructureCard) {
        holder.bindHolderStructure(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HolderStructureViewHolder {
        // attachToRoot is false because the list adds the returned view to the parent itself.
        val view = inflater.inflate(2131558882, parent, false)
        return HolderStructureViewHolder(view)
    }

    companion object {
        /**
         * There are five colors, matching the five-row cap in renderStructure. The legend indexes
         * this list directly by row number, so raising that cap without adding colors would index
         * past the end of the list.
         */
        val colorList: ArrayList<Int> = arrayListOf(
            R.color.xbc_revenue_composition_01,
            R.color.xbc_revenue_composition_02,
            R.color.xbc_revenue_composition_03,
            R.color.xbc_revenue_composition_04,
            R.color.xbc_revenue_composition_05
        )
    }

    class HolderStructureViewHolder(itemView: View) : AbsFundViewHolder(itemView) {
        /**
         * The card counts as empty when it is not a HolderStructureCard, when selectItem is
         * outside the items, or when the period's list is null or empty; a null list counts as
         * size 0 and gives true.
         */
        override fun isEmptyCard(baseCard: StockCardBase?): Boolean {
            val structure = (baseCard as? HolderStructureCard)?.getCurrentStructure()
            return (structure?.list?.size ?: 0) <= 0
        }

        override fun onCardBound(position: Int, baseCard: StockCardBase) {
            super.onCardBound(position, baseCard)
            // The tab position becomes the card's selectItem, which getCurrentStructure uses to
            // pick the period, so it must be assigned before renderStructure runs.
            baseCard.selectItem = position
            if (baseCard is HolderStructureCard) {
                renderStructure(baseCard)
            }
        }

        /**
         * Sets the fixed title in bold after the base bind, then draws whichever period selectItem
         * currently points at.
         */
        @SuppressLint("SetTextI18n")
        fun bindHolderStructure(holderStructureCard: HolderStructureCard, clickListener: ICardItemClickListener?) {
            super.bind(holderStructureCard, clickListener)
            itemView.findViewById<AppCompatTextView>(id.tv_label).text = XbBaseApplication.INSTANCE
                .getString(R.string.fund_holder_structure_title)
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(id.tv_label))
            renderStructure(holderStructureCard)
        }

        @SuppressLint("SetTextI18n")
        fun renderStructure(holderStructureCard: HolderStructureCard) {
            // The error state is updated before the null check, so it reflects the card even when
            // there is no structure to draw; in that case the early return leaves the previous
            // rows and chart in place.
            updateErrorState(holderStructureCard)
            val currentStructure = holderStructureCard.getCurrentStructure() ?: return
            // Rows are rebuilt on every render, so clearing the container first stops a rebind or
            // a tab switch from appending a second set.
            itemView.findViewById<LinearLayout>(id.asset_container).removeAllViews()
            itemView.findViewById<AppCompatTextView>(id.right_select_label).text = if (holderStructureCard.onlyDisplayLast) {
                "更新时间：${currentStructure.reportPeriodStr}"
            } else {
                currentStructure.reportPeriodStr
            }
            val formatAssetNum = XbFormatUtil.formatStockNum(currentStructure.assetUnit)
            // When the formatted number ends in a suffix, the last character goes to the unit view
            // and the rest to the value view; a six-character string gives characters 0 to 4 as
            // the value and character 5 as the unit. Otherwise the whole string is the value and
            // the unit view is hidden.
            if (StringUtils.checkNumberContainSuffix(formatAssetNum)) {
                itemView.findViewById<AppCompatTextView>(id.tv_total_asset_value).text = formatAssetNum.subSequence(0, formatAssetNum.length - 1)
                itemView.findViewById<AppCompatTextView>(id.tv_total_asset_value_unit).text =
                    formatAssetNum.subSequence(formatAssetNum.length - 1, formatAssetNum.length)
                itemView.findViewById<AppCompatTextView>(id.tv_total_asset_value_unit).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(id.tv_total_asset_value).text = formatAssetNum
                itemView.findViewById<AppCompatTextView>(id.tv_total_asset_value_unit).visibility = View.GONE
            }
            val holderItems = currentStructure.list
            // Builds one row per holder item, up to five; a list of eight items still gives five
            // rows, while the pie receives all eight entries.
            for (i in 0 until min(holderItems.size, 5)) {
                val assetItemLayout = LayoutInflater.from(itemView.context).inflate(
                    2131558877,
                    itemView.findViewById<LinearLayout>(id.asset_container),
                    false
                )
                assetItemLayout.findViewById<AppCompatTextView>(id.tv_asset_item_name).text = holderItems[i].name
                assetItemLayout.findViewById<AppCompatTextView>(id.tv_asset_item_ratio).text = XbFormatUtil.scaleStockPercentNum(holderItems[i].ratio)
                assetItemLayout.findViewById<AppCompatTextView>(id.tv_asset_item_ratio_rise).text =
                    XbFormatUtil.scaleStockPercentNum(holderItems[i].ratioRise)
                // The change view is styled from the raw ratioRise value rather than from the
                // formatted text.
                WatchModel.calcNumberStyle(holderItems[i].ratioRise, assetItemLayout.findViewById<AppCompatTextView>(id.tv_asset_item_ratio_rise))
                // 对图例设置不同的背景色
                try {
                    val assetLegend = assetItemLayout.findViewById<View>(id.tv_asset_legend)
                    val assetLegendBg = assetLegend?.background
                    (assetLegendBg as? GradientDrawable)?.let { gradientDrawable ->
                        gradientDrawable.mutate()
                        gradientDrawable.setColor(ContextCompat.getColor(itemView.context, colorList[i]))
                        assetItemLayout.findViewById<View>(id.tv_asset_legend)?.background = gradientDrawable
                    }
                } catch (e: Exception) {
                }
                itemView.findViewById<LinearLayout>(id.asset_container)?.addView(assetItemLayout)
            }
            // The pie is drawn after the rows and reads the same selected period through
            // getAssetPieEntries.
            renderPieChart(holderStructureCard)
        }

        private fun renderPieChart(holderStructureCard: HolderStructureCard) {
            itemView.findViewById<PieChart>(id.pie_chart)?.apply {
                description.isEnabled = false
                isDragDecelerationEnabled = false
                // The hole and the transparent circle share the same radius and white color, so
                // only one white center shows.
                isDrawHoleEnabled = true
                setHoleColor(Color.WHITE)
                setTransparentCircleColor(Color.WHITE)
                holeRadius = 50f
                transparentCircleRadius = 50f
                setDrawEntryLabels(false)
                setDrawCenterText(false)
                setDrawMarkers(false)
                setDrawRoundedSlices(false)
                setDrawSlicesUnderHole(false)
                // Rotation is fixed and rotation and tap highlighting are turned off, which makes
                // the chart display-only.
                rotationAngle = 270f
                isRotationEnabled = false
                isHighlightPerTapEnabled = false
                legend.isEnabled = false
            }
            val pieDataSet = PieDataSet(holderStructureCard.getAssetPieEntries(), null).apply {
                setDrawIcons(false)
                setDrawValues(false)
                // Colors are resolved from the same list as the legend, so slice i matches legend
                // row i; a set with more than five entries reuses the five colors in order.
                val colors: ArrayList<Int> = arrayListOf()
                colorList.forEach {
                    colors.add(ContextCompat.getColor(itemView.context, it))
                }
                setColors(colors)
            }
            itemView.findViewById<PieChart>(id.pie_chart)?.data = PieData(pieDataSet)
            // Clears any highlight left from an earlier binding of this recycled view, then
            // invalidate redraws the chart with the new data.
            itemView.findViewById<PieChart>(id.pie_chart)?.highlightValues(null)
            itemView.findViewById<PieChart>(id.pie_chart)?.invalidate()
        }
    }
}
