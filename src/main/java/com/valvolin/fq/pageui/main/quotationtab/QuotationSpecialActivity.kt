/*
 * Hosts the quotation special page: once creation completes, it fills its container with a
 * QuotationSpecialFragment built from the launching intent's extras, and it supplies the page name
 * and the title string.
 */
package com.valvolin.fq.pageui.main.quotationtab

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.quotationtab.fragment.QuotationSpecialFragment

class QuotationSpecialActivity : BasePlayerActivity<Any?, BasePresenter<Any?>>() {
    override fun initXbPageName(): String? {
        return XbPageName.quotation_page
    }

    override fun initView() {
        super.initView()
    }


    override fun onCreateComplete() {
        super.onCreateComplete()
        // The extras go to the fragment as they are, and a null intent gives null here.
        replaceContainerFragment(QuotationSpecialFragment.newInstance(intent?.extras))
    }

    override fun getPageTitleString(): String? {
        return resources.getString(R.string.text_fq_home_special_title)
    }
}
