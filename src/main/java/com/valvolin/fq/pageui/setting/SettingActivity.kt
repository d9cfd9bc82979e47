/*
 * Hosts the settings page: a new SettingFragment fills the container, and the title is read from
 * the app's string resources.
 */
package com.valvolin.fq.pageui.setting

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.fq.R
import com.valvolin.fq.pageui.setting.fragment.SettingFragment

class SettingActivity : BaseSimpleActivity() {
    override fun initView() {
        replaceContainerFragment(SettingFragment())
    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.setting)
    }

    override fun initXbPageName(): String? = "设置页"
}
