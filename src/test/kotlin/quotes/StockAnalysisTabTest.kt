package quotes

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.stockIntent
import com.valvolin.chart.widget.F10ChartContainer
import com.valvolin.chart.widget.FundIndicatorChart
import com.valvolin.chart.widget.StatisticsHsChart
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.PerformanceDetailActivity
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

/** Job 24: a stock's analysis tab (its cards and charts from the finance answers) and a fund's performance tab. */
@RunWith(AppRunner::class)
@Answers("stock-page")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h6000dp")
class StockAnalysisTabTest {

    @After
    fun tearDown() = Screens.closeAll()

    private fun <T : View> all(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root)!!)
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } } ?: emptyList()

    /** The list card that holds [view]. */
    private fun cardOf(view: View): View = cardOrNull(view)!!

    private fun cardOrNull(view: View): View? {
        var v = view
        while (v.parent !is RecyclerView) v = v.parent as? View ?: return null
        return v
    }

    @Test
    fun analysisCardsShowTheFinanceAnswersAndTheFundItsPerformance() {
        val app = RuntimeEnvironment.getApplication()
        val stock = Screens.open(StockActivity::class.java, stockIntent(app, "SH600519", QuoteCategory.STOCK), 4000)
        val root = stock.window.decorView
        Screens.shot(root, "stock_analysis")
        for (path in listOf("valuation/stock", "finance/profit-trend-client", "finance/organ-prediction", "finance/expense-ratio",
                "finance/balance-sheet-client", "finance/cash-flow-client", "finance/revenue-composition")) {
            assertEquals(path, "symbol=SH600519", Screens.backend.requests("/quote-platform/$path").single().query)
        }
        // Each card under its title, with the answer's figures: the diagnosis, the forecasts of two organs, the
        // revenue of the latest report by product.
        val texts = Screens.texts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("公司亮点", "高毛利", "毛利率连续五年高于90%", "公司风险", "估值偏高",
            "估值", "近5年", "盈利趋势（CNY）", "归母净利润", "扣非净利润", "营业收入", "ROE",
            "机构预测（元）", "更多", "中信证券", "920.00亿", "12.00%", "华泰证券", "1000.00亿", "11.00%",
            "费用率（CNY）", "资产负债表（CNY）", "资产负债率", "现金流量（CNY）", "经营现金流",
            "收入构成（CNY）", "2024年报", "按产品", "产品收入合计", "1706.00亿元", "茅台酒", "1459.00亿", "86.00%")))

        // The valuation chart: the five-year window's PE with its percentile lines, the axis spanning the window's
        // highest (45) and lowest (22) PE; the current value is the latest PE. 市净率 switches it to PB.
        val valuation = all(root, StatisticsHsChart::class.java).single()
        val drawn = DrawnTexts.of(valuation)
        assertTrue(drawn.toString(), drawn.containsAll(listOf("80分位值： 36.00", "50分位值： 28.50", "20分位值： 24.00", "46.84", "20.16")))
        assertTrue(Screens.texts(cardOf(valuation)).contains("28.50"))
        Screens.tapText(cardOf(valuation), "市净率")
        assertTrue(DrawnTexts.of(valuation).toString(), DrawnTexts.of(valuation).containsAll(listOf("80分位值： 12.00", "50分位值： 9.50", "20分位值： 8.00")))
        // The card's glossary icon opens the glossary: each section's title over its terms and what they mean.
        cardOf(valuation).findViewById<View>(R.id.ivIcon).performClick()
        Screens.settle(1000)
        val glossary = Screens.dialogs(stock).single().window!!.decorView
        Screens.shot(glossary, "stock_glossary")
        assertTrue(Screens.texts(glossary).toString(), Screens.texts(glossary).containsAll(listOf(app.getString(R.string.stock_glossary_session_valuation),
            app.getString(R.string.stock_glossary_valuation_label_1), app.getString(R.string.stock_glossary_valuation_desc_1))))
        Screens.dialogs(stock).forEach { it.dismiss() }

        // The year-report charts: net profit and its growth by year, gross profit with its margin, assets and
        // liabilities with their ratio, operating cash flow.
        val (profit, expense, balance, cash) = all(root, F10ChartContainer::class.java)
        assertTrue(DrawnTexts.of(profit).containsAll(listOf("2020", "2024", "862亿", "15.00%", "467亿", "13.00%")))
        assertTrue(DrawnTexts.of(expense).containsAll(listOf("1600亿", "91.50%")))
        assertTrue(DrawnTexts.of(balance).containsAll(listOf("2989亿", "385亿", "12.88%")))
        assertTrue(DrawnTexts.of(cash).containsAll(listOf("925亿", "517亿")))
        Screens.tapText(cardOf(profit), "ROE")
        assertTrue(DrawnTexts.of(profit).toString(), DrawnTexts.of(profit).containsAll(listOf("ROE", "36%", "31%")))

        // The valuation answer is an error: the card's mask tells it.
        Screens.useAnswers("stock-analysis-errors")
        val again = Screens.open(StockActivity::class.java, stockIntent(app, "SH600519", QuoteCategory.STOCK), 4000)
        val mask = all(again.window.decorView, XbCustomErrorMaskView::class.java)
            .single { it.isShown && cardOrNull(it)?.let { c -> all(c, StatisticsHsChart::class.java).isNotEmpty() } == true }
        assertTrue(Screens.texts(mask).toString(), Screens.texts(mask).contains("数据加载失败，点击重试"))
        // A tap on the mask asks for the valuation again.
        Screens.tapText(mask, "数据加载失败，点击重试")
        Screens.settle()
        assertEquals(2, Screens.backend.requests("/quote-platform/valuation/stock").size)

        // A fund: its returns over each period with its rank among similar funds, its risk figures against the
        // average of similar funds, its managers and its assets.
        Screens.useAnswers("fund-page")
        val fund = Screens.open(StockActivity::class.java, stockIntent(app, "SH510300", QuoteCategory.FLOOR_FUND), 4000)
        Screens.shot(fund.window.decorView, "fund_performance")
        val fundTexts = Screens.texts(fund.window.decorView)
        assertTrue(fundTexts.toString(), fundTexts.containsAll(listOf("业绩表现", "阶段业绩", "历史净值", "近1周", "1.25%", "120/1500",
            "近1月", "-2.40%", "900/1480", "近1年", "15.30%", "150/1350", "风险指标", "近1年", "本基金", "同类平均",
            "基金经理", "张三", "85.60%", "李四", "资产配置", "股票", "98.60%", "现金", "1.20%")))
        assertTrue(fundTexts.none { it.contains("null") })
        val indicator = all(fund.window.decorView, FundIndicatorChart::class.java).single()
        assertTrue(DrawnTexts.of(indicator).toString(), DrawnTexts.of(indicator).containsAll(listOf("0.85", "0.65", "18.50%", "20.50%", "-12.30%", "-9.30%")))
        // Its glossary icon opens the fund glossary.
        cardOf(indicator).findViewById<View>(R.id.label_icon).performClick()
        Screens.settle(1000)
        val fundGlossary = Screens.dialogs(fund).single().window!!.decorView
        assertTrue(Screens.texts(fundGlossary).toString(), Screens.texts(fundGlossary).containsAll(listOf(app.getString(R.string.fund_glossary_indicator_title),
            app.getString(R.string.fund_glossary_indicator_label_1), app.getString(R.string.fund_glossary_indicator_desc_1))))
        Screens.dialogs(fund).forEach { it.dismiss() }
        // The net values of the latest days, and all of them on the page the footer opens.
        val performance = cardOf(Screens.findText(fund.window.decorView, "阶段业绩")!!)
        Screens.tapText(performance, "历史净值")
        assertTrue(Screens.texts(performance).toString(), Screens.texts(performance).containsAll(listOf("12-10", "4.009", "4.609", "0.65%",
            "12-09", "3.983", "-0.42%", "查看更多净值")))
        Screens.tapText(performance, "查看更多净值")
        val page = Screens.follow(PerformanceDetailActivity::class.java, 1000)
        assertTrue(Screens.texts(page.window.decorView).toString(), Screens.texts(page.window.decorView).containsAll(listOf("4.009", "4.002")))
        Screens.shot(page.window.decorView, "fund_nav_detail")
    }

    @Test
    fun aFundWhoseNetValuesComeWithoutItemsStillShowsItsPerformance() {
        // The net values' answer holds no items: the performance tab shows the rest, and no net values.
        Screens.useAnswers("fund-page")
        val app = RuntimeEnvironment.getApplication()
        val fund = Screens.open(StockActivity::class.java, stockIntent(app, "SH510301", QuoteCategory.FLOOR_FUND), 4000)
        val texts = Screens.texts(fund.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("阶段业绩", "近1周", "1.25%", "基金经理", "张三")))
        val performance = cardOf(Screens.findText(fund.window.decorView, "阶段业绩")!!)
        Screens.tapText(performance, "历史净值")
        assertTrue(Screens.texts(performance).toString(), Screens.texts(performance).none { it == "12-10" })
    }
}
