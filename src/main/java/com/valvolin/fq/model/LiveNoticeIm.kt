/*
 * Carries a global IM notice for a live room and builds the text for a scrolling marquee from it.
 * The content is repeated count times, and each copy is followed by the fixed blank padding.
 * marqueCount gives the matching number of scrolls, with a minimum of 1. When parceled, a presence
 * flag is written before the nullable appId so that null can be restored.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * IM 聊天全局通知数据模型
 */
data class LiveNoticeIm(
    var appId: Long? = 0,
    var liveRoomId: String? = null,
    var liveSn: String? = null,
    var content: String? = null,
    var count: Int = 1
) : Parcelable {

    companion object {
        // 固定取个特殊的空格数量做拼接
        const val BLANK_STRING = "                                        "
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveNoticeIm> {
            override fun createFromParcel(parcel: Parcel) = LiveNoticeIm(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<LiveNoticeIm?>(size)
        }
    }

    /*
    组装跑马灯显示的内容字符串
     */
    @JSONField(serialize = false)
    fun assembleMarqueeContentString(): String? {
        if (content.isNullOrBlank()) {
            return null
        }
        var result = ""
        // Content "Hi" with count 3 gives "Hi" plus padding, repeated three times.
        if (count > 0) {
            for (index in 1..count) {
                result += "$content$BLANK_STRING"
            }
        } else {
            // With zero or negative count, the content appears twice with padding between the
            // copies and none after the last.
            result = "$content$BLANK_STRING$content"
        }
        return result
    }

    /*
        获取跑马灯滚动次数，最少为1
     */
    @JSONField(serialize = false)
    fun marqueCount(): Int {
        // A count of 0 or -2 returns 1.
        if (count > 0) {
            return count
        }
        return 1
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag must come before the long to match the read order in CREATOR.
        if (appId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(appId!!)
        }
        parcel.writeString(liveRoomId)
        parcel.writeString(liveSn)
        parcel.writeString(content)
        parcel.writeInt(count)
    }
}
