/*
 * Shows the AI conversation home. It sets dark status-bar icons and the xbc_g7 navigation bar
 * colour through ImmersionBar, then places an AiChatConversationFragment in the container and logs
 * an index page view once creation completes.
 */
package com.valvolin.fq.pageui.aichat

import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.pageui.aichat.fragment.AiChatConversationFragment
import com.gyf.immersionbar.ImmersionBar

class AiChatConversationActivity : BaseSimpleActivity() {

    override fun initView() {

        val mImmersionBar = ImmersionBar.with(this)

        mImmersionBar.statusBarDarkFont(true)

        mImmersionBar.navigationBarColor(R.color.xbc_g7)

        // The dark-font and colour settings above only apply once init() runs.
        mImmersionBar.init()

        replaceContainerFragment(AiChatConversationFragment())
    }

    override fun onCreateComplete() {
        super.onCreateComplete()

        StatisticManager.aiConversationIndexPageView()
    }

    override fun initXbPageName(): String {
        return "AI对话主页"
    }
}
