/*
 * Shows the holding-funds page by placing StockInFundFragment in the container and passing it the
 * whole intent extras bundle.
 */
package com.valvolin.fq.pageui.stock

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.stock.fragment.StockInFundFragment

class StockInFundActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun initXbPageName(): String? {
        return "持仓基金页"
    }

    override fun initView() {
        super.initView()
        replaceContainerFragment(StockInFundFragment.newInstance(intent?.extras))
    }
}
