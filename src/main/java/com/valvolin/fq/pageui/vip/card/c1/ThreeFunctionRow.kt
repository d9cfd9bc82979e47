/*
 * Carries up to three grid function entries for a single row in left, middle and right slots; each
 * slot may be null and is returned as stored.
 */
package com.valvolin.fq.pageui.vip.card.c1

import com.valvolin.common.model.XbGridFunctionInfo

/**
 * 工具卡片数据类
 * 可设置左、中、右三个工具。
 */
class ThreeFunctionRow(
    @JvmField
    var leftFunction : XbGridFunctionInfo? = null,
    @JvmField
    var middleFunction : XbGridFunctionInfo? = null,
    @JvmField
    var rightFunction : XbGridFunctionInfo? = null
) {
    fun getLeftFunction() : XbGridFunctionInfo? = leftFunction
    fun getMiddleFunction() : XbGridFunctionInfo? = middleFunction
    fun getRightFunction() : XbGridFunctionInfo? = rightFunction
}
