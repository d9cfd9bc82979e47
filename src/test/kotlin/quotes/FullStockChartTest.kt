package quotes

import app.common.navigation.fullStockIntent
import com.valvolin.chart.FullQuoteChartFragment
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.FullStockActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 23: the full-screen chart of a stock loads the answer's day K-line. */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullStockChartTest {

    @Test
    fun fullScreenChartLoadsTheAnswersDays() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FullStockActivity::class.java,
            fullStockIntent(app, "SH600519", 2000, null, null, null, null)).setup().get()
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
    }
}
