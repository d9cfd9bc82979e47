package quotes

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.common.navigation.stockIntent
import com.valvolin.chart.QuoteChartFragment
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.widget.KlineContainer
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.fq.pageui.stock.fragment.IndexAnalysisFragment
import com.valvolin.fq.pageui.stock.fragment.IndexFragment
import com.valvolin.fq.pageui.stock.fragment.StockFragment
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

/**
 * Job 23 for the other kinds of quote: the index page (its price, chart, related funds, constituents and
 * introduction), the industry page and the bond page, each with its day K-line drawn to the answer's scale.
 */
@RunWith(AppRunner::class)
@Answers("markets/index")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class IndexIndustryBondPageTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun indexIndustryAndBondPagesShowTheirQuoteTabsAndKlineToScale() {
        val app = RuntimeEnvironment.getApplication()
        repeat(2) { visit ->
            val index = Screens.open(StockActivity::class.java, stockIntent(app, "SH000300", QuoteCategory.INDEX), 3000)
            assertTrue(Screens.backend.requests("/quote-platform/info/index-client").any { it.query == "symbol=SH000300" })
            // The analysis tab's list: the price, the chart, the related funds; the constituents and the introduction.
            val texts = Screens.texts(index.window.decorView)
            assertTrue(texts.toString(), texts.containsAll(listOf("沪深300(000300)", "交易中 12-12 10:30:00", "分析", "成分股", "简介",
                "3978.50", "+18.50", "+0.47%", "K线", "日K", "沪深300ETF", "510300", "+0.80%", "规模1256.00亿",
                "贵州茅台", "5.12%", "宁德时代", "-1.20%", "3.45%", "中证指数有限公司", "2005-04-07")))
            if (visit == 1) return@repeat

            // The day K-line spans the highest high (4010) and the lowest low (3850), widened by an eighth of the span.
            val page = index.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().single()
            val analysis = page.tabFragments.filterIsInstance<IndexAnalysisFragment>().single()
            val kline = analysis.childFragmentManager.fragments.filterIsInstance<QuoteChartFragment>().single().klineChart!!
            assertScale(kline, 10, 4030.0, 3830.0, listOf("4030.00", "3930.00", "3830.00", "4010.00", "3850.00"))
            Screens.shot(index.window.decorView, "index-page")
            // A long press on the seventh day's candle shows that day in the card over the chart.
            val x = QuoteChartSettingManager.defaultChartMargin + 6.5f * kline.getCellWidth()
            val down = SystemClock.uptimeMillis()
            kline.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100f, 0))
            Screens.settle(1200)
            val card = analysis.requireView().findViewById<View>(R.id.layout_press_container)
            assertEquals(View.VISIBLE, card.visibility)
            val pressed = Screens.texts(card)
            assertTrue(pressed.toString(), pressed.containsAll(listOf("2025-12-09", "4,010.00", "3,970.00", "3,960.00", "4,000.00")))
            kline.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, 100f, 0))
        }

        // An industry (plate): its quote, constituents and introduction, and its K-line.
        Screens.useAnswers("markets/industry")
        val industry = Screens.open(StockActivity::class.java, stockIntent(app, "BK0438", QuoteCategory.INDUSTRY), 3000)
        assertTrue(Screens.backend.requests("/quote-platform/info/index-client").any { it.query == "symbol=BK0438" })
        val industryTexts = Screens.texts(industry.window.decorView)
        assertTrue(industryTexts.toString(), industryTexts.containsAll(listOf("食品饮料(BK0438)", "1031.00", "+19.00", "+1.88%",
            "分析", "成分股", "简介", "贵州茅台", "22.50%", "五粮液", "2.60%", "10.30%", "食品饮料行业", "申万")))
        assertScale(chartOf(industry), 10, 1060.0, 960.0, listOf("1060.00", "1010.00", "960.00", "1050.00", "970.00"))
        Screens.shot(industry.window.decorView, "industry-page")

        // A convertible bond: its six figures, tags and base information, and its K-line at three decimals.
        Screens.useAnswers("markets/bond")
        val bond = Screens.open(StockActivity::class.java, stockIntent(app, "SH113050", QuoteCategory.BOND), 3000)
        assertTrue(Screens.backend.requests("/quote-platform/info/bond").any { it.query == "symbol=SH113050" })
        val bondTexts = Screens.texts(bond.window.decorView)
        assertTrue(bondTexts.toString(), bondTexts.containsAll(listOf("南银转债(113050)", "129.350", "+0.650", "+0.51%",
            "剩余规模", "199.99亿", "转股溢价率", "9.43%", "正股", "南京银行", "可转债", "概况",
            "债券名称", "南京银行可转债", "上市日期", "2021-07-15", "发行规模", "200.00亿")))
        assertScale(chartOf(bond), 10, 132.2, 122.2, listOf("132.200", "127.200", "122.200", "131.200", "123.200"))
        Screens.shot(bond.window.decorView, "bond-page")
    }

    private fun chartOf(activity: StockActivity): KlineContainer {
        val page = activity.supportFragmentManager.fragments.filterIsInstance<StockFragment>().single()
        return (page.childFragmentManager.findFragmentById(R.id.layout_k_chart) as QuoteChartFragment).klineChart!!
    }

    private fun assertScale(kline: KlineContainer, days: Int, max: Double, min: Double, labels: List<String>) {
        val drawn = DrawnTexts.of(kline)
        val manager = kline.klineEntryManager!!
        assertEquals(days, manager.displayEntries.size)
        assertEquals(max, manager.getDisplayMaxMin().first, 1e-9)
        assertEquals(min, manager.getDisplayMaxMin().second, 1e-9)
        assertTrue(drawn.toString(), drawn.containsAll(labels))
    }
}
