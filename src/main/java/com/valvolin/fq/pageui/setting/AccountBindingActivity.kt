/*
 * Opens the account and binding page. If no user is logged in it shows a toast and finishes;
 * otherwise it fills its container with a fragment built from the intent extras.
 */
package com.valvolin.fq.pageui.setting

import cn.udesk.R

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.setting.fragment.AccountBindingFragment

/**
 * 账号与绑定
 */
class AccountBindingActivity : BaseSimpleActivity() {

    override fun initParam() {
        super.initParam()
        //如果未登录，则不显示
        if (!XbUserManager.isLogin()) {
            XbToast.normal(R.string.un_login_toast)
            finish()
        }
    }

    override fun initView() {
        // intent?.extras can be null and is passed to the fragment unchanged.
        replaceContainerFragment(AccountBindingFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName(): String? = "账号与绑定页"
}
