package quotes

import com.valvolin.model.QuoteCategory
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 24: a fund's holdings tab on its detail page, its top stocks of the latest report. */
@RunWith(AppRunner::class)
@Answers("fund-page")
@Config(qualifiers = "w360dp-h780dp")
class FundHoldingTabTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun holdingsTabListsTheTopStocksOfTheLatestReport() {
        val fund = openStockPageTab("SH510300", QuoteCategory.FLOOR_FUND, tab = 1, settleMillis = 1000)
        assertTrue(Screens.backend.requests("/quote-platform/etf-fund/detail/top-stock-position").all { it.query == "symbol=SH510300" })
        val texts = Screens.texts(fund.window.decorView)
        // The latest report's top stocks, each with its share of the fund, the change since the last report and
        // its price change, under the share of all of them.
        assertTrue(texts.toString(), texts.containsAll(listOf("持仓明细", "2025-09-30", "前十大股票占比：23.5%",
            "贵州茅台", "600519", "5.20%", "+0.30%", "+0.80%", "宁德时代", "300750", "3.10%", "-0.20%", "-1.25%")))
    }

    @Test
    fun scaleChangeWithoutItsReportPeriodStillShows() {
        // The scale change answer's only report carries no period string: the card shows an empty update time.
        val fund = openStockPageTab("SH510300", QuoteCategory.FLOOR_FUND, tab = 1, settleMillis = 1000)
        assertTrue(Screens.backend.requests("/quote-platform/etf-fund/detail/scale-change").isNotEmpty())
        var cards: android.view.View = Screens.findText(fund.window.decorView, "持仓明细")!!
        while (cards !is androidx.recyclerview.widget.RecyclerView) cards = cards.parent as android.view.View
        var card = 0
        while (Screens.findText(fund.window.decorView, "规模变动") == null && card < cards.adapter!!.itemCount) {
            cards.scrollToPosition(++card)
            Screens.settle(200)
        }
        val texts = Screens.texts(fund.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("规模变动", "更新时间：")))
    }
}
