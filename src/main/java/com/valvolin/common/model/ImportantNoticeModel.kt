/*
 * Immutable wrapper around a list of DayNotice groups.
 */
package com.valvolin.common.model

data class ImportantNoticeModel(
    val items: List<DayNotice>
)
