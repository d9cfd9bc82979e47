package quotes

import android.os.SystemClock
import android.view.MotionEvent
import app.common.navigation.hsStatisticsIntent
import app.common.navigation.marketCompareIntent
import com.valvolin.chart.widget.MultiTimeSharingChart
import com.valvolin.fq.pageui.main.subtab.quotationtab.MarketCompareActivity
import com.valvolin.chart.widget.StatisticsHsChart
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.quotationtab.HSStatisticsActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 22: the market's statistics: the turnover chart with its scale and the day under the finger, and big against small caps. */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarketStatisticsTest {

    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun turnoverChartScalesToTheAnswerAndCompareShowsTheThreeSizes() {
        val app = RuntimeEnvironment.getApplication()
        val stats = Screens.open(HSStatisticsActivity::class.java, hsStatisticsIntent(app))
        Screens.settle()
        // A tab for each of the answer's year limits.
        assertTrue(Screens.texts(stats).toString(), Screens.texts(stats).containsAll(listOf("近1年", "近3年", "近5年")))
        Screens.shot(stats.window.decorView, "hs-statistics")
        val chart = stats.findViewById<StatisticsHsChart>(R.id.statistics_chart)
        // The one-year tab: the turnover axis spans the days shown widened by 8% each way, with the answer's warning lines.
        val labels = DrawnTexts.of(chart)
        assertTrue(labels.toString(), labels.containsAll(listOf("2025-12-03", "2025-12-05", "当前 1.18万亿", "市场过热 1.20万亿",
            "市场过冷 1.00万亿", "1.22万亿", "1.18万亿", "1.13万亿", "1.08万亿", "1.04万亿")))

        val down = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, chart.width - 2f, chart.height / 2f, 0))
        Screens.settle(1000)
        // A long press near the right edge takes the day at or left of the finger, and reads the axis at its height.
        val pressed = DrawnTexts.of(chart)
        assertTrue(pressed.toString(), pressed.containsAll(listOf("当前 1.21万亿", "2025-12-04", "1.15万亿")))
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, chart.width - 2f, chart.height / 2f, 0))

        val compare = Screens.open(MarketCompareActivity::class.java, marketCompareIntent(app))
        Screens.settle()
        val rows = Screens.texts(compare.window.decorView)
        assertTrue(rows.toString(), rows.containsAll(listOf("今日大盘股强于小盘股", "大盘", "(沪深300)", "中盘", "(中证500)", "小盘", "(中证1000)")))
        // The minute chart's axis spans the three lines' percentages, and its legend shows the last minute's.
        val minute = DrawnTexts.of(compare.findViewById<MultiTimeSharingChart>(R.id.market_compare_minute_chart))
        assertTrue(minute.toString(), minute.containsAll(listOf("0.45", "-0.27", "09:30", "15:00", "大市值", "0.4%", "中市值", "0.18%", "小市值", "-0.22%")))

    }
}
