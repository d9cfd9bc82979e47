/*
 * Shows the important-notice list for one symbol. It reads the symbol and notice type extras in
 * initParam and hands them to ImportantNoticeFragment in onCreateComplete, under a fixed title and
 * page name.
 */
package com.valvolin.fq.pageui.stock

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.stock.fragment.ImportantNoticeFragment

class StockImportantNoticeListActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    private var symbol: String? = null
    private var noticeType: Int = -1
    override fun initParam() {
        super.initParam()
        // A missing symbol becomes an empty string rather than null, and a missing notice type
        // stays -1. Neither value is rejected here.
        symbol = intent.getStringExtra(EXTRA_SYMBOL) ?: ""
        noticeType = intent.getIntExtra(EXTRA_NOTICE_TYPE, -1)
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        replaceContainerFragment(ImportantNoticeFragment.newInstance(symbol, noticeType))
    }

    override fun getPageTitleString(): String? {
        return "大事提醒"
    }

    override fun initXbPageName(): String? {
        return "股票大事提醒页"
    }

    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
        const val EXTRA_NOTICE_TYPE = "extra_notice_type"
    }
}
