package com.valvolin.fq.pageui.message

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.pageui.message.fragment.MessageImStyleFragment

/**
 * The messages of one conversation in chat style (messageImStyleIntent); the extras
 * (EXTRA_PARCELABLE, EXTRA_PARCELABLE_LIST) go to MessageImStyleFragment as they are.
 */
class MessageImStyleActivity : BaseSimpleActivity() {
    override fun initXbPageName(): String? = XbPageName.message_chat

    override fun initView() {
        replaceContainerFragment(MessageImStyleFragment.newInstance(intent?.extras))
    }
}
