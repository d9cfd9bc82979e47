/*
 * Collapses the app bar with animation 350 ms after the page data is assembled, but only when the
 * "EXTRA_SEEK" argument read in initParam equals "seekRating".
 */
package com.valvolin.fq.pageui.stock.fragment

import com.valvolin.common.system.HttpRequestType

/**
 * 股票页面基类，EXTRA_SEEK为seekRating时在数据展示后收起AppBar
 */
abstract class AbsStockScrollFragment : AbsStockFragment() {

    private var fragment: String? = null

    override fun assemblePageUiWithData(requestType: HttpRequestType?) {
        super.assemblePageUiWithData(requestType)
        if (fragment == "seekRating") {//延时收起AppBar
            weakHandler.postDelayed( { app_bar?.setExpanded(false, true) }, 350)
        }
    }

    override fun initParam() {
        super.initParam()
        fragment = arguments?.getString("EXTRA_SEEK")
    }
}
