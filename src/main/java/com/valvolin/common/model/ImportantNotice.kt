/*
 * Immutable record of one notice for a symbol: type codes, timestamp, tag, display mode and text,
 * with card and target URL defaulting to null.
 */
package com.valvolin.common.model

data class ImportantNotice(
    val id: Long,
    val symbolName: String,
    val noticeType: Int,
    val noticeSubType: Int,
    val noticeDate: Long,
    val tag: String,
    val showType: Int,
    val showText: String?,
    val showCard: NoticeShowCard? = null,
    val targetUrl: String? = null
)
