/*
 * Carries the home page's live status and redirect URL, derives isLiveStart from both, and makes
 * the pair Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order:
 * the int status first, then the nullable URL string.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * @ClassName MainLiveStatusModel
 * @Description 小榜首页，直播状态数据对象
 */

data class MainLiveStatusModel(
    /**
     * 1 直播中
     */
    var liveStatus: Int = LIVE_STATUS_UNSTART,
    /**
     * 直播地址
     */
    var liveRedirectUrl: String? = null
) : Parcelable {

    /**
     * 是否正在直播，直接通过该方法判断可以决定更改活动item文本 + 判断点击item是否进行跳转
     * 详细模块要求：
     * 1）liveStatus 在响应内决定
     * 2）liveRedirectUrl > 当liveStatus为1 且该字段内容不为空， 则应该该item 显示比需要更改为”直播中“，此时点击该item将直接跳转进行直播
     *                     否则点击此item不进行跳转
     */
    @get:JSONField(serialize = false)
    val isLiveStart
        get() = !liveRedirectUrl.isNullOrBlank() && liveStatus == LIVE_STATUS_START

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes liveStatus then liveRedirectUrl; isLiveStart is derived, so it is not written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(liveStatus)
            writeString(liveRedirectUrl)
        }
    }

    /**
     * LIVE_STATUS_UNSTART is the default status; isLiveStart needs LIVE_STATUS_START plus a
     * non-blank URL, e.g. status 1 with a blank URL gives false.
     */
    companion object {

        //未开始为0
        const val LIVE_STATUS_UNSTART = 0

        //直播中为1
        const val LIVE_STATUS_START = 1

        @JvmField
        val CREATOR: Parcelable.Creator<MainLiveStatusModel> =
            object : Parcelable.Creator<MainLiveStatusModel> {
                override fun createFromParcel(parcel: Parcel): MainLiveStatusModel {
                    with(parcel) {
                        // Reads in write order, int then string; a null URL written by writeString
                        // reads back as null.
                        return MainLiveStatusModel(
                            readInt(),
                            readString()
                        )
                    }
                }

                override fun newArray(size: Int): Array<MainLiveStatusModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
