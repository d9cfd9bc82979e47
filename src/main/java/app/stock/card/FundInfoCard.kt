/*
 * Builds label/value rows for a fund information card from an optional FundBaseInfo, with the card
 * type passed to the base as 22. Both builders read titles from string-array resources and consume
 * them in order with a running index, so the row order must match the order of the array entries.
 * Missing summary fields show "--", and missing overview texts show "暂无数据".
 */
package app.stock.card

import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.model.FundBaseInfo
import com.blankj.utilcode.util.StringUtils

class FundInfoCard(
    /**
     * 基金信息
     * */
    var fundInfo: FundBaseInfo? = null
) : StockCardBase(22) {

    /**
     * Needs at least nine titles in the array or indexing throws. A null foundDate is formatted as
     * 0L, and null asset values are passed on to formatStockNum as they are.
     */
    fun buildSummaryItems(): List<SectionItem> = ArrayList<SectionItem>().apply {
        var index = 0
        val titles = StringUtils.getStringArray(2130903053)
        add(SectionItem(titles[index++], fundInfo?.fundFullName ?: "--"))
        add(SectionItem(titles[index++], fundInfo?.fundCode ?: "--"))
        add(SectionItem(titles[index++], fundInfo?.fundCompanyName ?: "--"))
        add(SectionItem(titles[index++], fundInfo?.fundTypeName ?: "--"))
        add(SectionItem(titles[index++], fundInfo?.managerName ?: "--"))
        add(SectionItem(titles[index++], XbFormatUtil.defaultFormatDateTime(fundInfo?.foundDate ?: 0L)))
        add(SectionItem(titles[index++], XbFormatUtil.formatStockNum(fundInfo?.assetAmount)))
        add(SectionItem(titles[index++], XbFormatUtil.formatStockNum(fundInfo?.assetUnit)))
        add(SectionItem(titles[index++], fundInfo?.benchmarkFullName ?: "--"))
    }

    /**
     * Three rows for aim, range and strategy, taking titles 0 to 2 of their own array.
     */
    fun buildOverviewItems(): List<SectionItem> = ArrayList<SectionItem>().apply {
        var index = 0
        val titles = StringUtils.getStringArray(2130903052)
        add(SectionItem(titles[index++], fundInfo?.fundAim?: "暂无数据"))
        add(SectionItem(titles[index++], fundInfo?.fundRange?: "暂无数据"))
        add(SectionItem(titles[index++], fundInfo?.fundStrategy?: "暂无数据"))
    }


}
