package quotes

import app.common.navigation.stockIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.MoreRelateFundActivity
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.model.QuoteCategory
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 26: the index page's "more" link opens the funds that track the index, in and out of the exchange; a fund opens its page. */
@RunWith(AppRunner::class)
@Answers("markets/index")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class RelatedFundsTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun moreLinkListsTheIndexFundsAndAFundOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val index = Screens.open(StockActivity::class.java, stockIntent(app, "SH000300", QuoteCategory.INDEX), 3000)
        Screens.tapText(index.window.decorView, app.getString(R.string.index_page_fund_sub_label_text_more))

        val funds = Screens.follow(MoreRelateFundActivity::class.java, 2000)
        // One page per kind, each asking for the index's funds of its kind.
        val asked = Screens.backend.requests("/quote-platform/index/relate-fund").map { it.query }
        assertTrue(asked.toString(), asked.any { "symbol=SH000300" in it && "type=1" in it } && asked.any { "symbol=SH000300" in it && "type=2" in it })
        val texts = Screens.texts(funds.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("相关基金", "跟踪“沪深300”的基金", "场内基金", "场外基金",
            "沪深300ETF", "510300", "+0.80%", "沪深300ETF易方达", "159919", "-0.75%", "规模320.00亿",
            "华夏沪深300联接A", "000051", "近一年10.20%", "买入")))
        Screens.shot(funds.window.decorView, "related-funds")

        // A listed fund opens its own quote page.
        Screens.tapCard(funds.window.decorView, "沪深300ETF易方达")
        val fund = Screens.nextStarted()!!
        assertEquals(StockActivity::class.java.name, fund.component?.className)
        assertEquals("SZ159919", fund.getStringExtra("EXTRA_SYMBOL"))
        assertEquals(QuoteCategory.FLOOR_FUND, fund.getIntExtra("EXTRA_CATEGORY", 0))
    }
}
