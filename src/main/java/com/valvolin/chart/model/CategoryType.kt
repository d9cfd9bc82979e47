/*
 * Integer codes for report period categories, running from ALL as 0 to YEAR as 4.
 */
package com.valvolin.chart.model

object CategoryType {
    //全部
    const val ALL = 0

    const val ONE = 1

    const val MIDDLE = 2

    const val THREE = 3

    //年数据
    const val YEAR = 4
}
