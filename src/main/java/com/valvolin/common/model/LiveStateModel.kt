/*
 * Carries a live room's cover, prompt text, redirect link and status. fastjson parses it, and
 * Android components pass it between each other as a Parcelable. writeToParcel and CREATOR must
 * handle the fields in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * description : 直播状态
 */
data class LiveStateModel(
    /**直播封面*/
    var coverUrl: String? = null,
    /**直播提示文字*/
    var name: String? = null,
    /**直播房间跳转链接*/
    var liveRedirectUrl: String? = null,
    /**直播房间状态*/
    var liveStatus: Int = 0
): Parcelable {

    /** 直播状态 */
    @JSONField
    fun isLiveStart():Boolean{
        // Only status 1 counts as started, so 0 or any other value reads as not started.
        return liveStatus == LIVE_STATE_START
    }

    companion object {
        const val LIVE_STATE_START = 1
        const val LIVE_STATE_UN_START = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveStateModel> {
            override fun createFromParcel(parcel: Parcel): LiveStateModel {
                // Reads the fields back in the order writeToParcel writes them: cover, name,
                // redirect link, then status. Reordering either side would put values into the
                // wrong fields.
                return LiveStateModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<LiveStateModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverUrl)
        parcel.writeString(name)
        parcel.writeString(liveRedirectUrl)
        parcel.writeInt(liveStatus)
    }
}
