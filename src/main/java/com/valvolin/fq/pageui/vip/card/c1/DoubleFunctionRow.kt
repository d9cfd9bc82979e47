/*
 * Carries up to two grid function entries for one row, in a left and a right slot, and either slot
 * may be null.
 */
package com.valvolin.fq.pageui.vip.card.c1

import com.valvolin.common.model.XbGridFunctionInfo

/**
 * 工具卡片数据类
 * 可设置左、右两个工具。
 */
class DoubleFunctionRow(
    @JvmField
    var leftFunction : XbGridFunctionInfo? = null,
    @JvmField
    var rightFunction : XbGridFunctionInfo? = null
) {
    fun getLeftFunction() : XbGridFunctionInfo? = leftFunction
    fun getRightFunction() : XbGridFunctionInfo? = rightFunction
}
