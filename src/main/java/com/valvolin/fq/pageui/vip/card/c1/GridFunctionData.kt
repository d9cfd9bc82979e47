/*
 * Wraps the nullable function list that ToolsGridCardAdapter lays out as a grid; a null list
 * leaves that card's grid unchanged.
 */
package com.valvolin.fq.pageui.vip.card.c1

import com.valvolin.common.model.XbGridFunctionInfo

/**
 * 宫格功能卡片数据类
 */
class GridFunctionData(
    @JvmField
    var functionList : List<XbGridFunctionInfo>? = null
) {
    /**
     * 获取功能列表
     * @return 功能列表
     */
    fun getFunctionList() : List<XbGridFunctionInfo>? {
        return functionList
    }
}
