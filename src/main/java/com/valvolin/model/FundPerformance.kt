package com.valvolin.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 基金阶段业绩: the fund's return over each period (syl*, in percent), its rank among similar
 * funds (rank*) and the number of funds ranked (*sc), for 近一周 (Z/W), 近一月 (Y/M), 近三月 (3Y/Q),
 * 近六月 (6Y/Hy), 近一年 (1N/Y), 近三年 (3N/Try), 近五年 (5N/Fy), 今年以来 (Jn/Sy) and 成立以来 (Ln).
 */
@Parcelize
data class FundPerformance(
    val sylZ: Double? = null,
    val rankW: Int? = null,
    val wsc: Int? = null,
    val sylY: Double? = null,
    val rankM: Int? = null,
    val msc: Int? = null,
    val syl3Y: Double? = null,
    val rankQ: Int? = null,
    val qsc: Int? = null,
    val syl6Y: Double? = null,
    val rankHy: Int? = null,
    val hysc: Int? = null,
    val syl1N: Double? = null,
    val rankY: Int? = null,
    val ysc: Int? = null,
    val syl3N: Double? = null,
    val rankTry: Int? = null,
    val trysc: Int? = null,
    val syl5N: Double? = null,
    val rankFy: Int? = null,
    val fysc: Int? = null,
    val sylJn: Double? = null,
    val rankSy: Int? = null,
    val sysc: Int? = null,
    val sylLn: Double? = null
) : Parcelable
