package com.valvolin.chart

import com.valvolin.chart.helper.CalculateHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.QuoteCalculateManager
import com.valvolin.chart.helper.TimeSharingEntryManager
import com.valvolin.chart.model.BalanceItem
import com.valvolin.chart.model.KlineEntry
import com.valvolin.chart.model.Range
import com.valvolin.chart.model.TimeSharing
import com.valvolin.chart.model.TimeSharingEntry
import com.valvolin.chart.model.amountCompute
import com.valvolin.chart.model.yearOnYearOriginalCompute
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The computations behind the stock screens' charts, through the chart's own classes. */
@RunWith(RobolectricTestRunner::class)
class ChartComputationsTest {

    private fun kline(close: Double?, high: Double? = close, low: Double? = close, ts: Long = 0L) = KlineEntry(
        close, close, high, low, 0.0, 0.0, 0.0, 0.0, 0.0, ts, null, null, null, 0L,
        null, null, null, null, null, null, null, 0.0, 0.0, 0.0, null
    )

    private fun point(c: Double?, h: Double? = null, l: Double? = null) =
        TimeSharingEntry(c, null, null, null, null, null, null, h, l, null, null, null)

    @Test
    fun movingAveragesStartWhenTheirWindowIsFullAndKlineLimitsIncludeThem() {
        val list = (1..6).map { kline(it.toDouble()) }
        QuoteCalculateManager.calcMa(list)
        assertNull(list[3].ma5)
        assertEquals(3.0, list[4].ma5!!, 1e-9)   // (1+2+3+4+5)/5
        assertEquals(4.0, list[5].ma5!!, 1e-9)   // the oldest value leaves the window
        assertNull(list[5].ma10)
        // A day without a close doesn't stop the averages of the days after it.
        val gap = listOf(kline(null)) + (2..6).map { kline(it.toDouble()) }
        QuoteCalculateManager.calcMa(gap)
        assertEquals(4.0, gap[5].ma5!!, 1e-9)   // (2+3+4+5+6)/5

        // The limits cover prices and averages; the first entry reaching each extreme is kept.
        val entries = arrayListOf(kline(10.0, high = 12.0, low = 9.0), kline(11.0, high = 12.0, low = 8.5))
        val (limits, at) = CalculateHelper.calculateKlineMaxMin(entries)
        assertArrayEquals(arrayOf(12.0, 8.5), limits)
        assertSame(entries[0], at[0])
        assertSame(entries[1], at[1])
        // Nothing to measure: max stays below min.
        assertArrayEquals(arrayOf(-Double.MAX_VALUE, Double.MAX_VALUE), CalculateHelper.calculateMaxMin(arrayOf<Double?>(null, null)))
    }

    @Test
    fun timeSharingBoundsStayCentredOnTheLastClose() {
        val manager = TimeSharingEntryManager("SH600000", 1)
        assertEquals(1, manager.totalCount())
        val sessions = listOf(Range("09:30", "11:30"), Range("13:00", "15:00"))

        // The side farther from the last close sets the span: close 10, high 10.3, low 9.8.
        manager.onTimeSharingChanged(TimeSharing("手", 10.0, 10.3, 9.8, 241, sessions, listOf(point(10.1))))
        assertEquals(10.3, manager.getDisplayMaxMin().first, 1e-9)
        assertEquals(9.7, manager.getDisplayMaxMin().second, 1e-9)
        assertEquals(sessions, manager.range())
        assertEquals(241, manager.totalCount())

        // One point and no high/low: mirrored around the close; a null range keeps the sessions.
        manager.onTimeSharingChanged(TimeSharing("手", 10.0, null, null, 241, null, listOf(point(10.5))))
        assertEquals(10.5, manager.getDisplayMaxMin().first, 1e-9)
        assertEquals(9.5, manager.getDisplayMaxMin().second, 1e-9)
        assertEquals(sessions, manager.range())

        // Several points that never left the close: the span is widened by 1% each way.
        manager.onTimeSharingChanged(TimeSharing("手", 10.0, null, null, 241, null,
            listOf(point(10.0, 10.0, 10.0), point(10.0, 10.0, 10.0))))
        assertEquals(10.1, manager.getDisplayMaxMin().first, 1e-9)
        assertEquals(9.9, manager.getDisplayMaxMin().second, 1e-9)
        assertEquals(3, TimeSharingEntryManager("SZ159915", 102).getQuoteFractionDigits())
    }

    @Test
    fun rangeChangeDrawdownAndYearOnYearEdgeCases() {
        val rising = arrayListOf(kline(10.0, ts = 0L), kline(12.0, ts = 86_400_000L), kline(9.0, ts = 172_800_000L), kline(12.0, ts = 259_200_000L))
        val text = DrawToolHelper.drawStatistics(rising).toString()
        assertTrue(text, text.contains("区间涨跌幅 +20.00%"))   // (12 - 10) / 10
        assertTrue(text, text.contains("最大回撤25.00%"))        // 12 down to 9, shown without its sign
        assertEquals(-0.25, CalculateHelper.calculateMaxWithdraw(rising), 1e-9)

        val flat = arrayListOf(kline(10.0), kline(10.0))
        assertTrue(DrawToolHelper.drawStatistics(flat).toString().contains("区间涨跌幅 0.00%"))
        assertEquals(0.0, CalculateHelper.calculateMaxWithdraw(flat), 0.0)
        assertEquals("暂无数据", DrawToolHelper.drawStatistics(arrayListOf()).toString())

        // Amounts and year-on-year: a missing value counts as zero.
        val missing = BalanceItem(null, null, "2024年报", 4, 2024)
        assertEquals(0.0, missing.amountCompute(), 0.0)
        assertEquals(0.0, missing.yearOnYearOriginalCompute(), 0.0)
        // Display values switch to 万/亿 only past their thresholds.
        assertEquals("100000", CalculateHelper.formatDisplayValue(100000, 2))
        assertEquals("15万", CalculateHelper.formatDisplayValue(150000, 2))
        assertEquals("1.23亿", CalculateHelper.formatDisplayValue(123456789, 2))
    }
}
