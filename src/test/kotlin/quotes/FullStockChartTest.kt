package quotes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.stockIntent
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.FullQuoteChartFragment
import com.valvolin.chart.QuoteChartFragment
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.FullStockActivity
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
import org.robolectric.annotation.GraphicsMode

/**
 * Job 23: the full-screen chart, opened from a stock's page (an index's constituent, no group), draws the answer's day
 * K-line to scale under the quote header, and a long press shows the day under the finger; opened from a watchlist
 * stock's page it offers the group's stocks beside the chart.
 */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullStockChartTest {

    @After
    fun tearDown() = Screens.closeAll()

    /** The stock's page (with the watchlist's [group], or none), its chart's full-screen button tapped, turned to landscape as the page asks. */
    private fun openFullChart(group: String?): FullStockActivity {
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-port")
        val page = Screens.open(StockActivity::class.java, stockIntent(RuntimeEnvironment.getApplication(), "SH600519", QuoteCategory.STOCK, group), 3000)
        val stock = page.supportFragmentManager.fragments.first { it is StockFragment }
        (stock.childFragmentManager.findFragmentById(R.id.layout_k_chart) as QuoteChartFragment).requireView()
            .findViewById<View>(R.id.full_chart_narrow).performClick()
        RuntimeEnvironment.setQualifiers("w780dp-h360dp-land")
        return Screens.follow(FullStockActivity::class.java, 3000)
    }

    @Test
    fun dayKlineScalesToTheAnswerAndALongPressShowsThatDay() {
        val activity = openFullChart(null)
        assertTrue(Screens.backend.requests("/quote-platform/kline/normal/get").any { it.query.contains("period=day") })
        val texts = Screens.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("贵州茅台", "1500.50", "+0.70%")))

        // The chart takes the screen under the header.
        val container = activity.findViewById<View>(R.id.fl_chart_container)
        assertTrue("${container.width}x${container.height}", container.width > 700 && container.height > 250)
        Screens.shot(activity.window.decorView, "full-chart")
        val chart = activity.supportFragmentManager.findFragmentById(R.id.fl_chart_container) as FullQuoteChartFragment
        val kline = chart.klineChart!!
        val manager = kline.klineEntryManager!!
        assertEquals(12, manager.getAllEntries().size)
        // The days come oldest first, each with its own close.
        assertEquals(1460.0, manager.getAllEntries().first().close!!, 1e-9)
        assertEquals(1500.5, manager.getAllEntries().last().close!!, 1e-9)

        // Drawn, the price scale spans the highest high (1520) and the lowest low (1450), widened by an eighth of the span.
        kline.draw(Canvas(Bitmap.createBitmap(kline.width, kline.height, Bitmap.Config.ARGB_8888)))
        assertEquals(12, manager.displayEntries.size)
        assertEquals(1528.75, manager.getDisplayMaxMin().first, 1e-9)
        assertEquals(1441.25, manager.getDisplayMaxMin().second, 1e-9)

        // A long press on the tenth day's candle shows that day in the card above the chart.
        val x = QuoteChartSettingManager.defaultChartMargin + 9.5f * kline.getCellWidth()
        val down = SystemClock.uptimeMillis()
        kline.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100f, 0))
        Screens.settle(1200)
        kline.draw(Canvas(Bitmap.createBitmap(kline.width, kline.height, Bitmap.Config.ARGB_8888)))
        val card = activity.findViewById<View>(R.id.layout_press_container)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(listOf("2025-12-10", "高", "1,510.00", "开", "1,492.00", "幅", "0.87%", "量", "29000手", "低", "1,487.00", "收", "1,505.00",
            "换", "0.20%", "额", "43.65亿"), Screens.texts(card))
        Screens.shot(activity.window.decorView, "full-chart-press")
        kline.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, 100f, 0))

        // From a watchlist stock's page: the group's stocks come folded away; the name unfolds them beside the chart,
        // and another stock's row shows its chart.
        val watched = openFullChart("11")
        assertTrue(Screens.backend.requests("/quote-platform/watchlist/list").any { it.query == "groupId=11" })
        assertEquals(View.GONE, watched.findViewById<View>(R.id.deal_watch_list).visibility)
        watched.findViewById<View>(R.id.iv_watch_list_expand).performClick()
        Screens.settle(500)
        val list = watched.findViewById<RecyclerView>(R.id.watch_list)
        assertTrue(Screens.texts(list).containsAll(listOf("贵州茅台", "600519", "五粮液", "000858")))
        Screens.shot(watched.window.decorView, "full-chart-watchlist")
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/info/stock").any { it.query == "symbol=SZ000858" })
        watched.findViewById<View>(R.id.tv_watch_list_click_area).performClick()
        assertEquals(View.GONE, watched.findViewById<View>(R.id.deal_watch_list).visibility)
    }
}
