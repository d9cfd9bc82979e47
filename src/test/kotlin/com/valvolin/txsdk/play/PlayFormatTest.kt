package com.valvolin.txsdk.play

import com.tencent.rtmp.TXBitrateItem
import com.valvolin.txsdk.play.utils.TCTimeUtil
import com.valvolin.txsdk.play.utils.TCVideoQualityUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayFormatTest {

    @Test
    fun playPositionsFormatAsMinutesOrHours() {
        assertEquals("00:00", TCTimeUtil.formattedTime(0))
        assertEquals("00:00", TCTimeUtil.formattedTime(-5))
        assertEquals("00:59", TCTimeUtil.formattedTime(59))
        assertEquals("01:00", TCTimeUtil.formattedTime(60))
        assertEquals("59:59", TCTimeUtil.formattedTime(3599))
        assertEquals("01:00:00", TCTimeUtil.formattedTime(3600))
        assertEquals("27:46:40", TCTimeUtil.formattedTime(100000))
    }

    private fun item(index: Int, bitrate: Int, height: Int) =
        TXBitrateItem().also { it.index = index; it.bitrate = bitrate; it.height = height }

    @Test
    fun bitratesMapToQualitiesByPositionOrByTheServersNames() {
        val byPosition = TCVideoQualityUtil.convertToVideoQuality(item(2, 900, 720), 1)
        assertEquals("SD", byPosition.name)
        assertEquals("标清", byPosition.title)
        assertEquals(2, byPosition.index)
        assertEquals(900, byPosition.bitrate)
        assertEquals("2160P", TCVideoQualityUtil.convertToVideoQuality(item(6, 9000, 2160), 6).title)

        val names = listOf("标清", "高清", "全高清")
        val named = TCVideoQualityUtil.convertToVideoQuality(item(2, 3000, 1080), names)
        assertEquals("全高清", named.title)
        assertEquals("FHD", named.name)
        assertEquals("自定义", TCVideoQualityUtil.convertToVideoQuality(item(0, 500, 360), listOf("自定义")).name)
        // an item the list does not cover falls back to its index
        assertEquals("HD", TCVideoQualityUtil.convertToVideoQuality(item(2, 3000, 1080), listOf("标清")).name)
    }
}
