package quotes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.common.navigation.fullStockIntent
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.FullQuoteChartFragment
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.FullStockActivity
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

/** Job 23: the full-screen chart draws the answer's day K-line to scale, and a long press shows the day under the finger. */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullStockChartTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun dayKlineScalesToTheAnswerAndALongPressShowsThatDay() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(FullStockActivity::class.java,
            fullStockIntent(app, "SH600519", 2000, null, null, null, null))
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/kline/normal/get").any { it.query.contains("period=day") })
        val texts = Screens.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("贵州茅台", "1500.50", "+0.70%")))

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
        kline.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, x, 100f, 0))
    }
}
