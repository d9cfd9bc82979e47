/*
 * Describes the live room a user hosts, by app id, room id and status code, and can be parceled
 * between Android components. Two derived flags, skipped by fastjson, report whether the room is
 * live and whether its identifiers can be used. The parcel holds a long, a string and an int, and
 * the creator reads them back in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class XbUserHostLiveInfo(
    var appId: Long = 0L,
    var roomId: String? = null,
    var liveStatus: Int = 0
) : Parcelable {
    
    /**
     * Only status 1 counts as live, and every other code reads as not live.
     */
    @get:JSONField(serialize = false)
    val isLiveIng: Boolean
        get() = liveStatus == 1
    
    /**
     * For example, appId 1000 with room "2097" is valid, but appId 0 or a blank room id is not.
     */
    @get:JSONField(serialize = false)
    val isValid: Boolean
        get() = appId > 0 && !roomId.isNullOrBlank()
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(appId)
        parcel.writeString(roomId)
        parcel.writeInt(liveStatus)
    }
    
    override fun describeContents(): Int {
        return 0
    }
    
    companion object {
        // 默认appId
        const val DEFAULT_APP_ID = 1000L
        // 默认房间号
        const val DEFAULT_ROOM_ID = "2097"
        
        @JvmField
        val CREATOR = object : Parcelable.Creator<XbUserHostLiveInfo> {
            override fun createFromParcel(parcel: Parcel): XbUserHostLiveInfo {
                return XbUserHostLiveInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt()
                )
            }
            
            override fun newArray(size: Int): Array<XbUserHostLiveInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
