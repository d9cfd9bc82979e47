package app.stock.card

import com.google.gson.JsonParser
import com.valvolin.model.FundIndicator
import com.valvolin.model.FundIndicatorItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class StockAnalysisCardsTest {

    /** The cash-flow card builds its period menu from the answer's "list"; the switch tab reads a menu's biz type. */
    @Test
    fun cashFlowPeriodMenusComeFromTheAnswerList() {
        val answer = JsonParser.parseString(
            """{"list":[{"reportPeriodCategoryStr":"年报","reportPeriodCategory":4},
                        {"reportPeriodCategoryStr":"中报","reportPeriodCategory":2},
                        {"reportPeriodCategoryStr":"坏数据"}]}"""
        ).asJsonObject
        val card = CashFlowChartModel(cashFlowData = answer)

        val menus = card.buildPeriodMenus()

        // The malformed third entry ends parsing; the two before it stay.
        assertEquals(listOf("年报", "中报"), menus.map { it.menuTitle })
        assertEquals(2, card.getBizTypeAt(1))
        assertNull(card.getBizTypeAt(2))
        // A rebuild starts over instead of appending.
        assertEquals(2, card.buildPeriodMenus().size)
        assertEquals(0, CashFlowChartModel().buildPeriodMenus().size)
    }

    /** The fund indicator card shows 1, 3 or 5 years by the selected tab; other indexes fall back to one year. */
    @Test
    fun fundIndicatorSelectedItemFollowsTheTab() {
        fun item(v: Double) = FundIndicatorItem(v, v, v, v, v, v, v, v, v, v, v, v)
        val y1 = item(1.0); val y3 = item(3.0); val y5 = item(5.0)
        val card = FundIndicatorCard(FundIndicator("000001", y1, y3, y5))

        assertSame(y1, card.getSelectedItem())
        card.selectItem = 1
        assertSame(y3, card.getSelectedItem())
        card.selectItem = 2
        assertSame(y5, card.getSelectedItem())
        card.selectItem = 7
        assertSame(y1, card.getSelectedItem())
        assertNull(FundIndicatorCard().getSelectedItem())
    }
}
