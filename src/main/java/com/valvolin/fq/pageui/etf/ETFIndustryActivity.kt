/*
 * Hosts the industry ETF screen: the base activity supplies the page shell, and initView places an
 * ETFIndustryFragment in its container.
 */
package com.valvolin.fq.pageui.etf

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.fq.pageui.etf.fragment.ETFIndustryFragment

/**
 * description: 行业ETF页
 */
class ETFIndustryActivity : BaseSimpleActivity() {

    override fun getPageTitleString(): String? = "行业ETF页"
    override fun initXbPageName(): String? = "行业ETF页"

    override fun initView() {
        replaceContainerFragment(ETFIndustryFragment())
    }
}
