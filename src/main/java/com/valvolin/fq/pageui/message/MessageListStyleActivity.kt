package com.valvolin.fq.pageui.message

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.pageui.message.fragment.MessageListStyleFragment

/**
 * The messages of one conversation as a list (messageListStyleIntent); the extras
 * (EXTRA_PARCELABLE, EXTRA_PARCELABLE_LIST) go to MessageListStyleFragment as they are.
 */
class MessageListStyleActivity : BaseSimpleActivity() {
    override fun initXbPageName(): String? = XbPageName.message_chat

    override fun initView() {
        replaceContainerFragment(MessageListStyleFragment.newInstance(intent?.extras))
    }
}
