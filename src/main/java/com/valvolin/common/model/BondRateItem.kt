package com.valvolin.common.model

/**
 * @param timestamp 时间戳
 * @param rate 国债收益率
 * @param firstRate 第一个值
 * @param secondRate 第二个值
 */
data class BondRateItem(
    val timestamp: Long = 0L,
    val rate: Double?,
    val firstRate: Double?,
    val secondRate: Double?)
