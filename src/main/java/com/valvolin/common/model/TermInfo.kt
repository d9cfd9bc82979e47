/*
 * Parcelable course term with a time range, ids and applicant count, plus a selection flag and a
 * day-count helper.
 */
package com.valvolin.common.model

import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import kotlinx.parcelize.Parcelize

@Parcelize
data class TermInfo(
        var applyNum: Int = 0,
        var beginTime: Long = 0L,
        var endTime: Long = 0L,
        var courseProductId: Long = 0L,
        var sequenceGroupId: Long = 0L,
        var sequenceId: Long = 0L,
        var termId: Long = 0L,
        var title: String? = null
) : Parcelable {

    /**
     * As a body property, it is skipped by Parcelize and by data-class equals and copy, and JSON
     * serialization excludes it.
     */
    @JSONField(serialize = false)
    var isSelect: Boolean = false

    // Number of calendar days covered by the term, at least 1
    @JSONField(serialize = false)
    fun calcTermIntervalDays(): Int {
        val dayMillis = 86400000L
        // Whole epoch days are subtracted: begin 86399999 and end 86400000 give 1 - 0 + 1 = 2.
        val dateGap = (endTime / dayMillis - beginTime / dayMillis + 1).toInt()
        return if (dateGap < 1) 1 else dateGap
    }
}
