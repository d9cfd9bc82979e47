package com.valvolin.chart.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.valvolin.chart.model.MarketProfileItem
import com.valvolin.common.utils.DensityUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The market profile chart measured and drawn from made-up counts; checks what it computed to draw. */
@RunWith(RobolectricTestRunner::class)
class MarketProfileChartTest {

    /** Keeps each text the chart draws, with its position. */
    private class RecordingCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        val texts = mutableListOf<Triple<String, Float, Float>>()
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts.add(Triple(text, x, y))
            super.drawText(text, x, y, paint)
        }
    }

    private fun draw(chart: MarketProfileChart): RecordingCanvas {
        val spec = View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY)
        chart.measure(spec, View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, chart.measuredWidth, chart.measuredHeight)
        return RecordingCanvas(Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888)).also { chart.draw(it) }
    }

    @Test
    fun barsAreScaledToTheLargestBucketAndTotalsSkipFlatStocks() {
        val chart = MarketProfileChart(RuntimeEnvironment.getApplication())
        assertTrue(draw(chart).texts.isEmpty())   // no data: nothing drawn

        // Given in any order; drawn from the highest change down.
        chart.onMarketProfileLoaded(listOf(
            MarketProfileItem(-3.0, 20), MarketProfileItem(0.0, 5), MarketProfileItem(3.0, 40)
        ))
        val texts = draw(chart).texts.map { it.first to it.third }.toMap()
        assertEquals(360, chart.width)
        assertTrue(texts.containsKey("涨40家"))
        assertTrue(texts.containsKey("跌20家"))   // the 5 flat stocks count on neither side

        // Each count label sits 12px above its bar; bars grow from the baseline in proportion to
        // count / (largest count * 1.1).
        val top = DensityUtil.dp2px(134f).toFloat()
        val itemHeight = DensityUtil.dp2px(120f)
        for ((count, label) in listOf(40 to "40", 20 to "20", 5 to "5")) {
            val barTop = texts.getValue(label) + 12
            assertEquals(count / (40 * 1.1f), (top - barTop) / itemHeight, 1e-4f)
        }
    }
}
