package com.valvolin.fq.pageui.message

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.pageui.message.fragment.MessageSettingFragment

/** Message notification settings: hosts MessageSettingFragment (messageSettingIntent). */
class MessageSettingActivity : BaseSimpleActivity() {
    override fun initXbPageName(): String? = XbPageName.message_setting

    override fun initView() {
        replaceContainerFragment(MessageSettingFragment.newInstance(intent?.extras))
    }
}
