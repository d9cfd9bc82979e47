/*
 * Builds the summary rows of a bond quote card, pairing each title from a string array with the
 * matching field of the optional bond info; a missing field, or missing info, shows as "--".
 */
package app.stock.card

import com.valvolin.model.BondInfoResult
import com.blankj.utilcode.util.StringUtils

class BondInfoCard(val bondBaseInfo: BondInfoResult? = null) : QuoteCardBase(31) {
    fun getSummaryItems(): List<SectionItem> {
        val items = mutableListOf<SectionItem>()

        // The array must hold at least seven titles, because indices 0 through 6 are read in fixed
        // order.
        val summaryTitles = StringUtils.getStringArray(2130903042)
        items.add(SectionItem(summaryTitles[0], bondBaseInfo?.name ?: "--"))
        items.add(SectionItem(summaryTitles[1], bondBaseInfo?.displayCode ?: "--"))
        items.add(SectionItem(summaryTitles[2], bondBaseInfo?.typeName ?: "--"))
        items.add(SectionItem(summaryTitles[3], bondBaseInfo?.listedDate ?: "--"))
        items.add(SectionItem(summaryTitles[4], bondBaseInfo?.marketName ?: "--"))
        items.add(SectionItem(summaryTitles[5], bondBaseInfo?.totalIssueScale ?: "--"))
        items.add(SectionItem(summaryTitles[6], bondBaseInfo?.underlyingStockName ?: "--"))

        return items
    }
}
