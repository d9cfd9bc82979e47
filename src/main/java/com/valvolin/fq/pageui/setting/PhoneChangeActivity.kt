/*
 * Hosts the page for changing the bound phone number. It finishes with a toast when no user is
 * logged in, and otherwise shows the phone change fragment.
 */
package com.valvolin.fq.pageui.setting

import cn.udesk.R

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.setting.fragment.PhoneChangeFragment

/**
 * 手机号修改（绑定）
 */
class PhoneChangeActivity : BaseSimpleActivity() {

    override fun initParam() {
        super.initParam()
        //如果未登录，则不显示
        if (!XbUserManager.isLogin()) {
            XbToast.normal(R.string.un_login_toast)
            finish()
        }
    }

    override fun initView() {
        // No intent extras are passed, so the fragment is created without arguments.
        replaceContainerFragment(PhoneChangeFragment())
    }

    override fun initXbPageName(): String? = "修改绑定手机号页"

}
