/*
 * Hosts the payment success screen, taking its title from the application-wide context, and fills
 * its container with a PaySuccFragment built from the launching intent's extras; unlike order
 * confirmation it makes no login check.
 */
package com.valvolin.fq.pageui.pay

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.pageui.pay.fragment.PaySuccFragment

class PaySuccActivity:BaseSimpleActivity() {
    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(com.valvolin.common.R.string.pay_succ)
    }

    override fun initXbPageName(): String? {
        return XbPageName.pay_succ_page
    }

    override fun initView() {
        replaceContainerFragment(PaySuccFragment.newInstance(intent?.extras))
    }



}
