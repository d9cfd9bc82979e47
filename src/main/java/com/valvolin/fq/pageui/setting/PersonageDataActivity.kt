/*
 * Hosts the personal data page. A logged-out user gets a toast and the activity finishes;
 * otherwise a fragment built from the intent extras fills the container, under a title taken from
 * resources.
 */
package com.valvolin.fq.pageui.setting

import cn.udesk.R

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.setting.fragment.PersonageDataFragment

/**
 * 个人资料
 */
class PersonageDataActivity : BaseSimpleActivity() {

    override fun initParam() {
        super.initParam()
        //如果未登录，则不显示
        if (!XbUserManager.isLogin()) {
            XbToast.normal(R.string.un_login_toast)
            finish()
        }
    }

    override fun initView() {
        replaceContainerFragment(PersonageDataFragment.newInstance(intent?.extras))
    }

    override fun getPageTitleString(): String? {
        // R in this file is cn.udesk.R, which supplies the toast string, so this title needs the
        // fully qualified app resource class.
        return XbBaseApplication.INSTANCE.getString(com.valvolin.fq.R.string.xb_personage_data)
    }

    override fun initXbPageName(): String? = "个人资料页"

}
