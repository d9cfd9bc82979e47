package quotes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.homeIntent
import com.valvolin.chart.widget.MarketProfileChart
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.HSStatisticsActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.MarketHsgtActivity
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.MarketTabFragmentV2
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.QuotationTabFragmentV2
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Job 22: the market tab of the quotation tab: the index cards by market, the new listings, the market's profile with
 * its rise/fall chart, the boards ranked by their change, and the northbound page it leads to.
 */
@RunWith(AppRunner::class)
@Answers("markets/market")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarketOverviewTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun theMarketTabShowsIndicesProfileAndRanksAndLeadsNorthbound() {
        val app = RuntimeEnvironment.getApplication()
        val (main, quotation) = openQuotationTab()
        Screens.tapText(quotation.requireView().findViewById(R.id.tab_bar), "市场")
        Screens.settle()
        val market = quotation.childFragmentManager.fragments.filterIsInstance<MarketTabFragmentV2>().single().requireView()
        val shown = Screens.texts(market)
        assertTrue(shown.toString(), shown.containsAll(listOf("上证指数", "3,380.25", "+15.10", "+0.45%", "创业板指", "+0.40%",
            "今日新股", "2", "今日新债", "1", "56.20亿", "较前一日 -12.00亿", "0.6% : -0.2%", "大盘股强于小盘股", "1万亿", "较昨日放量")))
        Screens.tapText(market, "港股")
        Screens.settle()
        assertTrue(Screens.texts(market).containsAll(listOf("恒生指数", "-0.60%", "恒生科技")))

        // The rise/fall chart counts the buckets above and below zero and scales the bars to the largest.
        val chart = market.findViewById<MarketProfileChart>(R.id.market_profile_chart)
        val drawn = DrawnTexts.of(chart)
        assertTrue(drawn.toString(), drawn.containsAll(listOf("涨1933家", "跌1682家", "涨停", "45", "1-0%", "1100", "平盘", "150", "跌停", "12")))

        // The boards: the best six by their change, and the worst six, the worst first.
        val list = market.findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.settle()
        val best = Screens.texts(market)
        assertTrue(best.toString(), best.indexOf("食品饮料") in 0 until best.indexOf("银行") && "新能源车" !in best)
        Screens.tapText(market, "表现最差")
        Screens.settle()
        val worst = Screens.texts(market)
        assertTrue(worst.toString(), worst.indexOf("新能源车") in 0 until worst.indexOf("电力") && "食品饮料" !in worst)
        list.scrollToPosition(0)
        Screens.settle()
        Screens.shot(main.window.decorView, "market-tab")

        // The turnover tile opens the market's statistics.
        Screens.tapText(market, "较昨日放量")
        assertEquals(HSStatisticsActivity::class.java.name, Screens.nextStarted()!!.component?.className)
        Screens.pastTapGuard()

        // The northbound tile opens its page: the top stocks of both links.
        Screens.tapText(market, "较前一日")
        val hsgt = Screens.follow(MarketHsgtActivity::class.java, 3000)
        // Three pages, one per link; the first ranks the stocks bought through both, with turnover and net buying.
        val top = Screens.texts(hsgt)
        assertTrue(top.toString(), top.containsAll(listOf("沪深股通", "沪股通", "深股通", "沪深股通成交额", "沪深股通净买额",
            "1", "贵州茅台", "600519", "31.00亿", "5.20亿", "2", "宁德时代", "26.00亿", "3.30亿")))
        Screens.tapCard(hsgt.window.decorView, "宁德时代")
        assertEquals("SZ300750", Screens.nextStarted()!!.getStringExtra("EXTRA_SYMBOL"))
    }
}
