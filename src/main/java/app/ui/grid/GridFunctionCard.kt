/*
 * Immutable card data for a grid of functions: a page name, an optional list of function entries
 * and a style type that defaults to 1. Equality, hashing and the printed form are all built from
 * these same three fields, so two cards with equal values count as equal.
 */
package app.ui.grid

import com.valvolin.common.model.XbGridFunctionInfo

class GridFunctionCard (
    private val xbPageName: String? = null,
    private val functionInfoList:List<XbGridFunctionInfo>? = null,
    private val styleType :Int = 1//功能区显示类型

    ){

    fun getFunctionInfoList():List<XbGridFunctionInfo>? {
        return functionInfoList
    }

    fun getStyleType():Int {
        return styleType
    }

    fun getPageName():String? {
        return xbPageName
    }

    /**
     * Two cards are equal only when the page name, the list contents and the style type all match,
     * with null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GridFunctionCard) return false

        if (xbPageName != other.xbPageName) return false
        if (functionInfoList != other.functionInfoList) return false
        if (styleType != other.styleType) return false

        return true
    }

    /**
     * Mixes the same three fields as equals, with 31 as the multiplier and null counted as 0, so
     * equal cards always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = xbPageName?.hashCode() ?: 0
        result = 31 * result + (functionInfoList?.hashCode() ?: 0)
        result = 31 * result + styleType
        return result
    }

    override fun toString(): String {
        return "XbGridFunctionCard(xbPageName=$xbPageName, functionInfoList=$functionInfoList, styleType=$styleType)"
    }


}
