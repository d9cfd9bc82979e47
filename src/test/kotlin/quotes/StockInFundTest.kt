package quotes

import android.view.View
import app.common.navigation.stockInFundIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.StockInFundActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.net.URLDecoder

/** Job 26: the funds that hold a stock, in the server's order and sorted by their share of it. */
@RunWith(AppRunner::class)
@Answers("quotesb")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class StockInFundTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun fundsHoldingTheStockListAndSortByTheirShare() {
        val app = RuntimeEnvironment.getApplication()
        val page = Screens.open(StockInFundActivity::class.java, stockInFundIntent(app, "贵州茅台"), 2000)
        val query = URLDecoder.decode(Screens.backend.requests("/community/v2/search/by-type").single().query, "UTF-8")
        assertEquals(setOf("content=贵州茅台", "type=9"), query.split("&").toSet())
        val funds = listOf("白酒指数基金", "沪深300ETF", "消费行业股票")
        fun shownOrder() = Screens.texts(page.window.decorView).filter { it in funds }
        Screens.shot(page.window.decorView, "stock-in-fund")
        val texts = Screens.texts(page.window.decorView)
        assertTrue(texts.toString(), "持仓基金" in texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("161725", "15.2%", "-8.31%", "510300", "5.2%", "+12.4%", "9.8%", "+3.05%")))
        assertEquals(funds, shownOrder())

        // The share column sorts from the smallest share, a second tap from the largest.
        page.findViewById<View>(R.id.view_bg_fund_hold).performClick()
        Screens.settle(300)
        assertEquals(listOf("沪深300ETF", "消费行业股票", "白酒指数基金"), shownOrder())
        Screens.pastTapGuard()
        page.findViewById<View>(R.id.view_bg_fund_hold).performClick()
        Screens.settle(300)
        assertEquals(listOf("白酒指数基金", "消费行业股票", "沪深300ETF"), shownOrder())
    }
}
