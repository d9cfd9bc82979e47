/*
 * Groups a mutable list of ImportantNotice entries under one date string.
 */
package com.valvolin.common.model

data class DayNotice(val date: String, val dataList: MutableList<ImportantNotice>)
