/*
 * Shows an asset-allocation card inside a multitype list. onCreateViewHolder inflates the card
 * layout, and onBindViewHolder passes each AssetAllocationPieItem to the holder's bindCard.
 * bindCard sets the bold title, then fillAssetList refreshes the error state, rebuilds up to five
 * asset rows for the selected allocation and finally calls bindPieChart to draw a donut from the
 * card's pieEntries. Row legend swatches and pie slices both take their colors from the
 * companion's shared colorList, so row i and slice i use the same colorList entry.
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
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.WatchModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R.id
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import app.util.ViewLayoutUtil
import com.drakeet.multitype.ItemViewBinder

/**
 * 资产配置adapter
 */

class AssetAllocationAdapter(
    private var clickListener: ICardItemClickListener?
) : ItemViewBinder<AssetAllocationPieItem, AssetAllocationAdapter.AssetAllocationViewHolder>() {
    class AssetAllocationViewHolder(itemView: View) : AbsFundViewHolder(itemView) {
        /**
         * Returns false only when the card is an AssetAllocationPieItem whose selectedAllocation
         * has a list with at least one item; any other card type, a null allocation or a null or
         * empty list counts as empty.
         */
        override fun isEmptyCard(card: StockCardBase?): Boolean {
            if (card is AssetAllocationPieItem) {
                val assetAllocation = card.selectedAllocation
                if (assetAllocation != null) {
                    val size = assetAllocation.list?.size ?: 0
                    if (size > 0) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Base-holder hook: stores the bound position on the card as selectItem, then rebuilds
         * rows and chart when the card is an allocation item.
         */
        override fun onCardBound(position: Int, card: StockCardBase) {
            super.onCardBound(position, card)
            card.selectItem = position
            if (card is AssetAllocationPieItem) {
                fillAssetList(card)
            }
        }

        /**
         * Binds through the base holder first, then sets the localized title text in bold and
         * fills the rows and chart.
         */
        @SuppressLint("SetTextI18n")
        fun bindCard(card: AssetAllocationPieItem, clickListener: ICardItemClickListener?) {
            super.bind(card, clickListener)
            itemView.findViewById<AppCompatTextView>(id.tv_label).setText(
                XbBaseApplication.INSTANCE.getString(R.string.fund_asset_allocation_title)
            )
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(id.tv_label))
            fillAssetList(card)
        }

        @SuppressLint("SetTextI18n")
        private fun fillAssetList(card: AssetAllocationPieItem) {
            // Runs before the null check, so the error state is refreshed even when no allocation
            // is selected.
            updateErrorState(card)
            // Without a selected allocation nothing below runs, including the pie chart binding.
            val assetAllocation = card.selectedAllocation ?: return
            // Clears rows left from an earlier bind so a rebound holder does not stack duplicate
            // rows.
            itemView.findViewById<LinearLayout>(id.asset_container).removeAllViews()
            // With onlyDisplayLast the period is shown after an update-time prefix; otherwise the
            // bare period string is shown.
            itemView.findViewById<AppCompatTextView>(id.right_select_label).text = if (card.onlyDisplayLast) "更新时间：${assetAllocation.reportPeriodStr}" else assetAllocation.reportPeriodStr
            val list = assetAllocation.list
            // Caps the rows at five, which matches colorList's five entries and keeps
            // colorList[idx] in range; a list of 7 items shows rows 0 to 4.
            for (idx in 0..<Math.min(list.size, 5)) {
                // Inflated without attaching so that the addView call below attaches each row
                // exactly once.
                val view = LayoutInflater.from(itemView.context).inflate(2131558877, itemView.findViewById<LinearLayout>(id.asset_container), false)
                view.findViewById<AppCompatTextView>(id.tv_asset_item_name).text = list[idx].name

                view.findViewById<AppCompatTextView>(id.tv_asset_item_ratio).text = XbFormatUtil.scaleStockPercentNum(list[idx].ratio)

                view.findViewById<AppCompatTextView>(id.tv_asset_item_ratio_rise).text = XbFormatUtil.scaleStockPercentNum( list[idx].ratioRise)
                // Applies WatchModel's number styling for the ratioRise value to the same text
                // view that shows it.
                WatchModel.calcNumberStyle(
                    list[idx].ratioRise,
                    view.findViewById<AppCompatTextView>(id.tv_asset_item_ratio_rise)
                )

                // Any exception while recoloring the legend is swallowed, so the row is still
                // added with its existing background.
                try {
                    // 尝试获取背景，如果没有背景设置，可能需要先设置一个可变的背景
                    val drawable = view.findViewById<View>(id.tv_asset_legend)?.background as? GradientDrawable
                    // Only a GradientDrawable background gets recolored; any other background type
                    // is left as it is.
                    if (drawable != null) {
                        drawable.mutate() // 确保修改不会影响其它实例
                        drawable.setColor(ContextCompat.getColor(itemView.context, colorList[idx])) // 安全地设置颜色
                        view.findViewById<View>(id.tv_asset_legend)?.background = drawable // 重新设置到View
                    }
                }catch (e: Exception){}

                itemView.findViewById<LinearLayout>(id.asset_container)?.addView(view)
            }

            bindPieChart(card = card)
        }

        /**
         * Configures the chart as a fixed, non-interactive donut without a description, legend,
         * entry labels or center text, then loads the card's entries.
         */
        private fun bindPieChart(card: AssetAllocationPieItem) {
            // 设置饼图的基本样式
            itemView.findViewById<PieChart>(id.pie_chart)?.apply {
                description.isEnabled = false  // 不显示描述
                isDragDecelerationEnabled = false  // 不启用惯性拖动效果
                isDrawHoleEnabled = true  // 绘制中间的空心
                setHoleColor(Color.WHITE)  // 设置中间空心的颜色为白色
                setTransparentCircleColor(Color.WHITE)  // 设置透明圆的颜色为白色
                setHoleRadius(50f)  // 设置中心空心的半径为50%
                setTransparentCircleRadius(50f)  // 设置透明圆的半径

                setDrawEntryLabels(false)  // 不绘制条目的标签
                setDrawCenterText(false)  // 不绘制中心文本

                setDrawMarkers(false)  // 不绘制标记
                setDrawRoundedSlices(false)  // 不绘制圆角切片
                setDrawSlicesUnderHole(false)  // 不在空心下方绘制切片

                rotationAngle = 270f  // 设置初始的旋转角度，使得第一个扇形从上方开始
                isRotationEnabled = false  // 禁止旋转
                isHighlightPerTapEnabled = false  // 禁止通过点击高亮显示

                // 配置图例
                legend.isEnabled = false  // 禁用图例显示
            }

            val pieEntries = card.pieEntries
            // 创建数据集
            val dataSet = PieDataSet(pieEntries, null).apply {
                setDrawValues(false)
                setDrawIcons(false)

                // setColors needs resolved color ints, so each colorList resource id is resolved
                // against this item's context.
                val list = ArrayList<Int>()
                getColorList().forEach {
                    list.add(ContextCompat.getColor(itemView.context, it))
                }
                setColors(list)
            }

            // 创建PieData对象并设置数据集
            val data = PieData(dataSet)

            // 将数据设置到饼图上
            itemView.findViewById<PieChart>(id.pie_chart)?.data = data
            itemView.findViewById<PieChart>(id.pie_chart)?.highlightValues(null)  // 不高亮任何值
            itemView.findViewById<ViewGroup>(id.pie_chart)?.invalidate()  // 重新绘制饼图

        }

    }
    
    /**
     * Holds the shared palette used by both the row legends and the pie slices.
     */
    companion object {
        /**
         * Five color resource ids; the list index is the row or slice index.
         */
        private val colorList = arrayListOf<Int>(
                R.color.xbc_revenue_composition_01,
                R.color.xbc_revenue_composition_02,
                R.color.xbc_revenue_composition_03,
                R.color.xbc_revenue_composition_04,
                R.color.xbc_revenue_composition_05
        )

        /**
         * Returns the same list instance rather than a copy, so changing it would change colors
         * for every holder.
         */
        fun getColorList(): ArrayList<Int> {
            return colorList
        }
    }

    override fun onBindViewHolder(
        holder: AssetAllocationViewHolder,
        card: AssetAllocationPieItem
    ) {
        holder.bindCard(card, clickListener)
    }

    /**
     * Inflates the card without attaching it to the parent, since the list attaches item views
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AssetAllocationViewHolder {
        val view = inflater.inflate(2131558876, parent, false)
        return AssetAllocationViewHolder(view)
    }
}
