/*
 * Hosts one fund-manager container fragment, created in initView from the launching intent's
 * extras (which may be null), and reports no page name.
 */
package com.valvolin.fq.pageui.stock

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.stock.fragment.FundManagerContainerFragment

class FundManagerActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {


    override fun initView() {
        super.initView()
        replaceContainerFragment(FundManagerContainerFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName(): String? {
        return null
    }

}
