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
@Answers("quotesb-fund")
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
}
