package com.valvolin.fq.pageui.message.fragment

import app.message.card.info.MessageInfoCardBasic
import app.message.card.info.MessageInfoCardExtended
import com.valvolin.common.model.XbMessageInfo
import com.valvolin.common.model.XbUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageListStyleFragmentTest {

    /** A page of messages is appended in order: a user's message as a notice card, a system message as a chat card. */
    @Test
    fun assemblesNoticeAndChatCardsInResponseOrder() {
        val fragment = MessageListStyleFragment.newInstance(null)
        val fromUser = XbMessageInfo(msgId = 1, title = "reply", sendUser = XbUser())
        val system = XbMessageInfo(msgId = 2, title = "notice")

        fragment.assembleCardListWithData(listOf(fromUser, system), false)
        fragment.assembleCardListWithData(listOf(system), true)

        assertEquals(3, fragment.cardList.size)
        assertTrue(fragment.cardList[0] is MessageInfoCardExtended)
        assertTrue(fragment.cardList[1] is MessageInfoCardBasic)
        assertTrue(fragment.cardList[2] is MessageInfoCardBasic)
    }
}
