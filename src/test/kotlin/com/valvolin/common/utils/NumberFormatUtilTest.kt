package com.valvolin.common.utils

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

/** The count and duration labels the feed, live and comment screens show. */
class NumberFormatUtilTest {

    @Test
    fun liveTimeLabelPicksTheUnitByBand() {
        Locale.setDefault(Locale.US)
        assertEquals("45秒", NumberFormatUtil.caculateLiveTimeAndShow(45))
        assertEquals("1.5分钟", NumberFormatUtil.caculateLiveTimeAndShow(90))
        assertEquals("2.0小时", NumberFormatUtil.caculateLiveTimeAndShow(7200))
        assertEquals("1.00万小时", NumberFormatUtil.caculateLiveTimeAndShow(36_000_000))
    }

    @Test
    fun countsSwitchToTenThousandsThenCap() {
        Locale.setDefault(Locale.US)
        assertEquals("99999", NumberFormatUtil.calculateCommentNumAndShow(99_999, "万"))
        assertEquals("12.3万", NumberFormatUtil.calculateCommentNumAndShow(123_456, "万"))
        assertEquals("999万+", NumberFormatUtil.calculateCommentNumAndShow(10_000_000, "万"))
        assertEquals("100%", NumberFormatUtil.formatNumber(1.0))
        assertEquals("12.3%", NumberFormatUtil.formatNumber(0.1234))
    }
}
