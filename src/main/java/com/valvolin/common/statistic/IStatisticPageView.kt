/*
 * Lets a page supply the name and title used in page-view statistics.
 */
package com.valvolin.common.statistic

interface IStatisticPageView {

    //获取统计页面的名称
    fun getPageViewNameString(): String?

    //获取统计页面的title，代表页面的标题
    fun getPageTitleString(): String?
}
