/*
 * Hosts the ETF zone screen: the base activity supplies the page shell, and initView places an
 * ETFFragment in its container.
 */
package com.valvolin.fq.pageui.etf

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.fq.pageui.etf.fragment.ETFFragment

/**
 * description: ETF专区页
 */
class ETFActivity : BaseSimpleActivity() {

    /**
     * The same literal serves as both the page title and the page name, so changing one needs the
     * matching edit below.
     */
    override fun getPageTitleString(): String? = "ETF专区页"
    override fun initXbPageName(): String? = "ETF专区页"

    override fun initView() {
        replaceContainerFragment(ETFFragment())
    }
}
