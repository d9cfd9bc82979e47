package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.valvolin.common.network.entity.BaseResponse
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.network.utils.ParameterizedTypeImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelParcelAndJsonTest {

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<*>): Any? {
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

    /** Hand-written Parcelables that screens hand to each other, nested @Parcelize values included. */
    @Test
    fun handWrittenParcelablesComeBackEqual() {
        val term = TermInfo(applyNum = 3, beginTime = 1000L, endTime = 2000L, termId = 7L, title = "一期")
        val goods = CommodityGoodsInfo(coverUrl = "c", salePrice = 9900, goodsSn = "G", isOpenTrainingCamp = true,
            originalPrice = 12900, defaultTermInfo = term, termList = listOf(term, term.copy(termId = 8L)),
            studentNum = 42L, isTermUpdateEnable = true, title = "课")
        val setting = MessageSettingModel(pushChannel = 1, messageType = 2, name = "n", status = 1)
        val values: List<Pair<Parcelable, Parcelable.Creator<*>>> = listOf(
            goods to CommodityGoodsInfo.CREATOR,
            MessageSettingDataModel(app = setting, inbox = null, wechat = setting.copy(name = "w")) to MessageSettingDataModel.CREATOR,
            TodayStudyPlanInfo(currentCompleteCount = 1, totalNeedCompleteCount = 3, planTitleText = "t",
                taskList = listOf(TodayStudyPlanMissionInfo(id = 5L, status = 1, validType = "15"))) to TodayStudyPlanInfo.CREATOR,
            HomeVipStudyDayInfo("第1天", isToday = true, isBefore = false, isFinishMission = true) to HomeVipStudyDayInfo.CREATOR,
            LivePlayBackImInfo(liveSn = "L", userId = 9L, userName = "u", msgText = "hi", msgTime = 77L, msgTimeOffset = 3L) to LivePlayBackImInfo.CREATOR,
            PostListModel(false, listOf(PostInfo(postId = 1L, content = "a", likeCount = 2),
                PostInfo(postId = 2L, content = "b", userInfo = XbUser(userId = 5L, nickName = "n")))) to PostListModel.CREATOR,
            MarketCompareDataModel("t", arrayListOf(CompareTarget("s", "n", null, 1.5, null, 2.0, "l")),
                Minute(listOf(com.valvolin.chart.model.Range("09:30", "11:30")), 240,
                    listOf(MinuteItem(1.0, null, 3.0, 0.1, 0.2, null, 100L)))) to MarketCompareDataModel.CREATOR
        )
        for ((value, creator) in values) {
            assertEquals(value, roundTrip(value, creator))
        }
    }

    /** A server answer parsed the way RxJsonHttpHandler does it: BaseResponse<T> through GsonUtil. */
    @Test
    fun serverAnswerParsesIntoCommodityWithNestedLists() {
        val json = """
            {"status":200,"code":0,"message":"ok","data":{
              "goodsSn":"S1","discountPrice":19900,"price":29900,"isCombination":0,
              "goods":[
                {"goodsSn":"A","discountPrice":9900,"price":12900,"isOpenTrainingCamp":true,
                 "termList":[{"termId":11,"beginTime":0,"endTime":36000000,"title":"一期"}]},
                {"goodsSn":"B","isOpenTrainingCamp":true,"termList":[]},
                {"goodsSn":"C","isOpenTrainingCamp":false,
                 "termList":[{"termId":12,"beginTime":118800000,"endTime":144000000,"title":"二期"}]}
              ]}}
        """.trimIndent()
        val type = ParameterizedTypeImpl(BaseResponse::class.java, arrayOf(CommodityInfo::class.java))
        @Suppress("UNCHECKED_CAST")
        val info = (GsonUtil.parseJsonToBean<BaseResponse<CommodityInfo>>(json, type))!!.data!!

        // JSON keys discountPrice and price fill salePrice and originalPrice.
        assertEquals(19900, info.salePrice)
        assertEquals(10000, info.discountPrice())
        assertEquals("一期", info.goods!![0].termList!![0].title)
        assertEquals(12900, info.goods!![0].originalPrice)
        // Open training camp without terms: B; the commodity counts as open (not a combination).
        assertSame(info.goods!![1], info.getNoTermGoodsInfo())
        assertEquals(true, info.isOpenTrainingCamp)
        // Selected terms of A (0..10h) and C (33h..40h) are less than a day apart: they clash.
        info.goods!![0].termList!![0].isSelect = true
        info.goods!![2].termList!![0].isSelect = true
        assertEquals(listOf("A", "C"), info.calcGoodsTermTimeClash()!!.map { it.goodsSn })
        info.goods!![2].termList!![0].beginTime = 36000000L + 86400000L + 1
        assertFalse(info.calcGoodsTermTimeClash()!!.isNotEmpty())
    }
}
