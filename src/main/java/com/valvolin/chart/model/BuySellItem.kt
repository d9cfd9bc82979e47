/*
 * Holds one buy or sell row: a label, optional value text, optional amount, and a gtLastClose
 * number.
 */
package com.valvolin.chart.model

data class BuySellItem(
    val label: String,
    val value: String?,
    val amount: Long?,
    val gtLastClose: Double,
)
