package com.valvolin.chart.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.chart.listener.OnKlineChartChangedListener
import com.valvolin.chart.model.BaseEntry
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Period
import com.valvolin.chart.model.QuoteResult
import com.valvolin.chart.model.Range
import com.valvolin.chart.model.TimeSharing
import com.valvolin.chart.model.TimeSharingEntry
import com.valvolin.fq.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The time-sharing chart measured and drawn from a made-up day; a long press picks the point under the finger. */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class TimeSharingContainerTest {

    private fun point(c: Double) = TimeSharingEntry(c, 100.0, c, null, null, null, 1000.0, null, null, null, null, null)

    @Test
    fun longPressPicksTheCellUnderTheFingerAcrossTheWholeDay() {
        val context = RuntimeEnvironment.getApplication()
        val chart = TimeSharingContainer(context, null, R.style.VerticalStyle, R.style.VerticalStyle)
        var pressed: BaseEntry? = null
        chart.onKlineChartChangedListener = object : OnKlineChartChangedListener {
            override fun onAuxChanged(period: Period) {}
            override fun onKlineEntryComputed() {}
            override fun onKlineHeaderModeChanged(mode: Int) {}
            override fun onLongPressed(klineEntry: BaseEntry?) { pressed = klineEntry }
            override fun provideKlineLoadMore(klineEntry: KlineEntry) {}
        }
        chart.initBasicInfo(QuoteResult("SH600000", 1, "手"), false)
        // Three points of a five-slot day.
        val points = listOf(point(10.0), point(10.2), point(9.9))
        chart.onTimeSharingChanged(TimeSharing("手", 10.0, 10.2, 9.9, 5, listOf(Range("09:30", "11:30"), Range("13:00", "15:00")), points))

        chart.measure(View.MeasureSpec.makeMeasureSpec(408, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 408, 600)
        chart.draw(Canvas(Bitmap.createBitmap(408, 600, Bitmap.Config.ARGB_8888)))

        // Slots are laid out for all five, whatever has arrived.
        val margin = QuoteChartSettingManager.defaultChartMargin
        val min = QuoteChartSettingManager.minCandleWidth
        val cell = min + (chart.viewPortHandler.width() - min * 5) / 4
        fun pressAt(x: Float): BaseEntry? {
            pressed = null
            val now = SystemClock.uptimeMillis()
            chart.onChartLongPressed(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100f, 0))
            return pressed
        }
        assertSame(points[1], pressAt(margin + 1.5f * cell))
        assertSame(points[2], pressAt(margin + 2.5f * cell))
        // Past the last point that arrived (slot 4) or left of the first slot: no point.
        assertNull(pressAt(margin + 4.5f * cell))
        assertNull(pressAt(margin - 1f))
    }

    @Test
    fun aDayWithoutTheLastCloseIsDrawnWithoutPercentages() {
        val context = RuntimeEnvironment.getApplication()
        val chart = TimeSharingContainer(context, null, R.style.VerticalStyle, R.style.VerticalStyle)
        chart.initBasicInfo(QuoteResult("SH600000", 1, "手"), false)
        chart.onTimeSharingChanged(TimeSharing("手", null, 10.2, 9.9, 5, listOf(Range("09:30", "11:30"), Range("13:00", "15:00")),
            listOf(point(10.0), point(10.2), point(9.9))))
        chart.measure(View.MeasureSpec.makeMeasureSpec(408, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 408, 600)
        val drawn = quotes.DrawnTexts.of(chart)
        assertTrue(drawn.toString(), drawn.containsAll(listOf("10.20", "--")))
    }
}
