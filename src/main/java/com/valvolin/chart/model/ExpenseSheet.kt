/*
 * Holds an expense amount, its ratio and its year-on-year change, each of which may be null.
 */
package com.valvolin.chart.model

data class ExpenseSheet(
    val amount: Double?,
    val ratio: Double?,
    val yearOnYear: Double?,
)
