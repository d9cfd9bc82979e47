/*
 * Holds a message about a live room's state change and moves it between Android components as a
 * Parcelable. Each nullable Long or Int field is written as a 0/1 presence flag followed by its
 * value. CREATOR reads the fields back in the same order. For that reason, writeToParcel and
 * createFromParcel must always be changed together.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveStateChangeIm(
    var appId:Long? = 0,
    var authUserId:String? = null,
    var currentTime:Long? = 0,
    var liveRoomId:String? = null,
    var liveSn:String? = null,
    var state:Int? = STATE_UNKNOWN/**当前直播状态：1开始；0结束  **/
):Parcelable{
    companion object {
        const val STATE_END = 0 /**结束 **/
        const val STATE_START = 1 /**开始 **/
        const val STATE_UNKNOWN = -1 /**未知状态 **/
        @JvmField val CREATOR = object : Parcelable.Creator<LiveStateChangeIm> {
            // Reads fields in write order. Each takeIf yields null when the flag is 0, so a null
            // appId comes back as null rather than the default 0.
            override fun createFromParcel(source: Parcel): LiveStateChangeIm = LiveStateChangeIm(
                    source.readInt().takeIf { it != 0 }?.run { source.readLong() },
                    source.readString(),
                    source.readInt().takeIf { it != 0 }?.run { source.readLong() },
                    source.readString(),
                    source.readString(),
                    source.readInt().takeIf { it != 0 }?.run { source.readInt() }
            )

            override fun newArray(size: Int): Array<LiveStateChangeIm?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if(appId == null){
            writeInt(0)
        }else{
            writeInt(1)
            writeLong(appId!!)
        }
        writeString(authUserId)
        if(currentTime == null){
            writeInt(0)
        }else{
            writeInt(1)
            writeLong(currentTime!!)
        }
        writeString(liveRoomId)
        writeString(liveSn)
        // For example, state = 1 writes the ints 1 then 1, while a null state writes a single 0
        // and no value.
        if(state == null){
            writeInt(0)
        }else{
            writeInt(1)
            writeInt(state!!)
        }
    }
}
