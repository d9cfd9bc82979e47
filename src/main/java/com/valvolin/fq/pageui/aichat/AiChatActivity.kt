/*
 * Hosts the AI chat screen. It keeps the screen on while shown and places an AiChatFragment built
 * from the intent extras in the container. After creation it logs a conversation-detail page view
 * with the role from the EXTRA_PARCELABLE extra.
 */
package com.valvolin.fq.pageui.aichat

import android.view.WindowManager
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.AiChatConfigRoleModel
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.pageui.aichat.fragment.AiChatFragment

class AiChatActivity : BaseSimpleActivity() {

    override fun initView() {
        // 设置常亮
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        replaceContainerFragment(AiChatFragment.newInstance(intent?.extras))
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        // With no intent or no such extra, role is null and the page view is still logged.
        val parcelable = intent?.getParcelableExtra<AiChatConfigRoleModel>("EXTRA_PARCELABLE")
        StatisticManager.aiConversationDetailPageView(
            parcelable?.role,
        )
    }

    override fun initXbPageName(): String {
        return "AI对话聊天页"
    }
}
