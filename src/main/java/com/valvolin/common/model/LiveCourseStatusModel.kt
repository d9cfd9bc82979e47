/*
 * Carries an app id and a nullable live-status flag through an Android Parcel, and the CREATOR
 * must read fields in the same order that writeToParcel writes them.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class LiveCourseStatusModel @JvmOverloads constructor(

    var appId: Int = -1,
    var liveStatus: Boolean? = false
) : Parcelable,
    Serializable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveCourseStatusModel> {
            // Arguments are evaluated left to right, so the marker int is read before the flag. A
            // 0 marker skips the second read, which matches a null status written as a single int.
            override fun createFromParcel(parcel: Parcel): LiveCourseStatusModel =
                LiveCourseStatusModel(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<LiveCourseStatusModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Left out of fastjson output. Returns true only when appId is exactly 1000.
     */
    @JSONField(serialize = false)
    fun isLiveAppId_1000(): Boolean {
        return appId == 1000
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(appId)
        // Null marker first, then the value itself
        val status = liveStatus
        if (status == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (status) 1 else 0)
        }
    }

}
