/*
 * Hosts the font size settings page: it puts a FontSizeSettingFragment, created without arguments,
 * into the container.
 */
package com.valvolin.fq.pageui.setting

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.fq.pageui.setting.fragment.FontSizeSettingFragment

/**
 * 字号大小设置
 */
class FontSizeSettingActivity : BaseSimpleActivity() {

    override fun initView() {
        replaceContainerFragment(FontSizeSettingFragment())
    }

    override fun initXbPageName(): String? = "字号设置页"

}
