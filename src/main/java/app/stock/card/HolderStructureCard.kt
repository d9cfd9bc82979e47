/*
 * Wraps one fund's holder-structure model and gives the binder three things: tab labels, the
 * period picked by selectItem, and pie entries for that period.
 */
package app.stock.card

import com.github.mikephil.charting.data.PieEntry
import com.valvolin.model.HolderStructure
import com.valvolin.model.HolderStructureModel
import kotlin.math.abs

/**
 * 持有人结构卡片业务类
 */
class HolderStructureCard(
    /**
     * 基金持有人结构数据
     */
    var holderModel: HolderStructureModel? = null) : StockCardBase(23) {
    /**
     * 获取Tab标签列表
     *
     * @return Tab标签列表
     */
    override val labels: List<String> get() {
        val labels: MutableList<String> = java.util.ArrayList()
        // Adds one label per item and turns a null period into "", so tab index and item index
        // stay aligned.
        holderModel?.items?.forEach {
            labels.add(it.reportPeriodStr ?: "")
        }
        return labels
    }

    /**
     * 当前基金持有人结构
     */
    fun getCurrentStructure(): HolderStructure? {
        return holderModel?.items?.run {
            // An index past the end gives null; with three items, selectItem 3 returns null.
            if (this.size > selectItem) {
                this[selectItem]
            } else {
                null
            }
        }
    }

    /**
     * 资产分布-饼状图数据
     */
    fun getAssetPieEntries(): List<PieEntry> {
        val pieEntries: MutableList<PieEntry> = java.util.ArrayList()
        getCurrentStructure()?.list?.forEach {
            // Each slice uses the absolute ratio, with null counted as 0; a ratio of -12.5 gives a
            // slice of 12.5.
            pieEntries.add(PieEntry(abs(it.ratio?.toFloat() ?: 0F)))
        }
        return pieEntries
    }
}
