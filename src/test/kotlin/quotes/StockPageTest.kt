package quotes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.common.navigation.stockIntent
import com.valvolin.chart.QuoteChartFragment
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.stock.StockActivity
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

/** Job 23: the quote detail page of a stock and of a fund, with the day K-line drawn to scale and the day under a long press. */
@RunWith(AppRunner::class)
@Answers("stock-page")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class StockPageTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun stockPageShowsTheQuoteItsKlineToScaleAndTheDayUnderAFingerAndAFundItsNav() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(StockActivity::class.java, stockIntent(app, "SH600519", QuoteCategory.STOCK), 3000)
        assertTrue(Screens.backend.requests("/quote-platform/info/stock").any { it.query == "symbol=SH600519" })
        assertTrue(Screens.backend.requests("/quote-platform/kline/normal/get").any { it.query.contains("period=day") })
        // The title and market line, the price of the latest tick, the six figures and the tags.
        val texts = Screens.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("贵州茅台(600519)", "交易中 12-12 10:31:00", "1502.00", "+12.00", "0.80%",
            "总市值", "1.88万亿", "市盈率", "28.50", "股息率", "1.80", "白酒", "沪股通", "分析", "简介", "公告")))
        // The discussion sheet counts the stock's posts.
        assertTrue(texts.toString(), texts.contains("(2)"))

        // The day K-line spans the highest high (1520) and the lowest low (1450), widened by an eighth of the span.
        val page = activity.supportFragmentManager.fragments.first { it is StockFragment } as StockFragment
        val kline = (page.childFragmentManager.findFragmentById(R.id.layout_k_chart) as QuoteChartFragment).klineChart!!
        val manager = kline.klineEntryManager!!
        val drawn = DrawnTexts.of(kline)
        assertEquals(12, manager.displayEntries.size)
        assertEquals(1528.75, manager.getDisplayMaxMin().first, 1e-9)
        assertEquals(1441.25, manager.getDisplayMaxMin().second, 1e-9)
        assertTrue(drawn.toString(), drawn.containsAll(listOf("1528.75", "1485.00", "1441.25", "1520.00", "1450.00", "2025-12-01", "2025-12-12")))

        // A long press on the tenth day's candle shows that day over the header.
        val x = QuoteChartSettingManager.defaultChartMargin + 9.5f * kline.getCellWidth()
        val down = SystemClock.uptimeMillis()
        kline.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100f, 0))
        Screens.settle(1200)
        DrawnTexts.of(kline)
        val card = activity.findViewById<View>(R.id.layout_press_container)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(listOf("2025-12-10", "高", "1,510.00", "开", "1,492.00", "幅", "0.87%", "量", "29000手", "低", "1,487.00", "收", "1,505.00",
            "换", "0.20%", "额", "43.65亿"), Screens.texts(card))
        kline.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, 100f, 0))

        // Older days asked for before the first one: none left. The week K-line still loads afterwards.
        val chartFragment = page.childFragmentManager.findFragmentById(R.id.layout_k_chart) as QuoteChartFragment
        chartFragment.provideKlineLoadMore(manager.displayEntries.first())
        Screens.settle(1000)
        assertTrue(Screens.backend.requests("/quote-platform/kline/normal/get").any { it.query.contains("ts=1764547200000") })
        Screens.tapText(activity.window.decorView, "周K")
        Screens.settle(1000)
        assertTrue(Screens.backend.requests("/quote-platform/kline/normal/get").any { it.query.contains("period=week") })

        // A fund on the same page: its net value, premium and tracked index, and the fund's tabs.
        Screens.useAnswers("fund-page")
        val fund = Screens.open(StockActivity::class.java, stockIntent(app, "SH510300", QuoteCategory.FLOOR_FUND), 3000)
        assertTrue(Screens.backend.requests("/quote-platform/info/floor-fund").any { it.query == "symbol=SH510300" })
        val fundTexts = Screens.texts(fund.window.decorView)
        assertTrue(fundTexts.toString(), fundTexts.containsAll(listOf("沪深300ETF(510300)", "4.021", "最新净值", "4.009", "净值日期", "2025-12-11",
            "规模", "1256.00亿", "溢价率", "0.08%", "跟踪指数", "沪深300", "业绩", "持仓", "概况", "公告")))
        // A tag of the fund opens the fund's own tag link.
        while (Screens.nextStarted() != null) continue
        Screens.tapText(fund.window.decorView, "宽基指数")
        val tagPage = Screens.nextStarted()
        assertEquals(WebViewActivity::class.java.name, tagPage?.component?.className)
        assertTrue(tagPage?.extras.toString(), tagPage?.extras.toString().contains("https://h5.example/topic/broad-index"))

        // A symbol the back end doesn't know: its message.
        Screens.useAnswers("stock-page-errors")
        Screens.open(StockActivity::class.java, stockIntent(app, "SH600000", QuoteCategory.STOCK), 1000)
        assertTrue(Screens.toasts().toString(), Screens.toasts().contains("暂无该股票行情"))
    }

    @Test
    fun aFollowedStockShowsNotFollowedOnceTheUserLogsOut() {
        Screens.signIn()
        val page = Screens.open(StockActivity::class.java, stockIntent(RuntimeEnvironment.getApplication(), "SH600519", QuoteCategory.STOCK), 3000)
        val follow = page.findViewById<TextView>(R.id.btn_follow)
        Screens.pastTapGuard()
        follow.performClick()
        Screens.settle()
        assertEquals("已关注", follow.text.toString())
        // Logged out, the page asks for the status again and shows the stock not followed.
        Screens.signOut()
        Screens.settle()
        assertEquals("关注", follow.text.toString())
    }
}
