/*
 * Checks whether the current instant falls between 9:00 and 15:00 in GMT+8 by building both bounds
 * from today's GMT+8 date and comparing epoch milliseconds.
 */
package com.valvolin.common.utils

import java.util.Calendar
import java.util.TimeZone

/**
 * 描述:报价真实时间段判断器
 */
object QuotePeriodUtil {
    /**
     * 返回目前是否为真实时间段(北京时间9:00至15:00)
     * @return Boolean true则说明目前时间段在真实时间段内 false则不是真实时间段
     */
    fun isCnRealTime(): Boolean {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("GMT+8")
        val currentTime = System.currentTimeMillis()
        cal.timeInMillis = currentTime
        val year = cal[Calendar.YEAR]
        val month = cal[Calendar.MONTH]
        val day = cal[Calendar.DAY_OF_MONTH]
        // The range is inclusive, and the seconds and milliseconds come from the current time, so
        // any instant from 9:00:00 through 15:00:59 counts.
        cal.set(year, month, day, 9, 0)
        val startTime = cal.timeInMillis
        cal.set(year, month, day, 15, 0)
        val endTime = cal.timeInMillis
        return currentTime in startTime..endTime
    }
}
