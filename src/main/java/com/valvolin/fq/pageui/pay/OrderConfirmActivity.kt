/*
 * Hosts the order confirmation screen: it supplies the title and page name, shows a toast and
 * finishes when no user is logged in, and otherwise fills its container with an
 * OrderConfirmFragment built from the launching intent's extras, which may be null.
 */
package com.valvolin.fq.pageui.pay

import cn.udesk.R

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.pay.fragment.OrderConfirmFragment

class OrderConfirmActivity:BaseSimpleActivity() {
    override fun getPageTitleString(): String? {
        return getString(com.valvolin.common.R.string.order_detail)
    }

    override fun initXbPageName(): String? {
        return XbPageName.order_confirm_page
    }

    override fun initParam() {
        super.initParam()
        if(!XbUserManager.isLogin()){
            XbToast.normal(R.string.un_login_toast)
            finish()
        }
    }

    override fun initView() {
        replaceContainerFragment(OrderConfirmFragment.newInstance(intent?.extras))
    }



}
