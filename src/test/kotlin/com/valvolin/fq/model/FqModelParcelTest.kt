package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FqModelParcelTest {

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            val written = parcel.dataPosition()
            parcel.setDataPosition(0)
            val back = creator.createFromParcel(parcel)
            assertEquals("${value.javaClass.simpleName} reads what it writes", written, parcel.dataPosition())
            return back
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun recommendListsAndChatVipFlagSurviveAParcel() {
        // Each list keeps null apart from empty, and its @Parcelize items are read back whole.
        val info = LiveRecommendInfo(
            subTitle = "sub", title = "title",
            recommendStreamList = listOf(
                LiveRecommendItemInfo(liveSn = "a", liveState = 2, liveCategory = LiveCategoryInfo()),
                LiveRecommendItemInfo(liveSn = "b", startTime = 100, endTime = 130)
            ),
            recommendVideoClipList = emptyList(),
            recommendTotalList = null
        )
        val back = roundTrip(info, LiveRecommendInfo.CREATOR)
        assertEquals(info.recommendStreamList, back.recommendStreamList)
        assertEquals(30000L, back.recommendStreamList!![1].calcClipDuration())
        assertEquals(emptyList<LiveRecommendItemInfo>(), back.recommendVideoClipList)
        assertNull(back.recommendTotalList)

        // The sender's VIP flag keeps null, false and true apart.
        for (vip in listOf(null, false, true)) {
            val chat = ChatEntity(IMUserProfile(userId = "7"), "hi", 0, vip)
            val chatBack = roundTrip(chat, ChatEntity.CREATOR)
            assertEquals(vip, chatBack.isChatSenderVip)
            assertEquals("7", chatBack.senderUserId)
        }
    }
}
