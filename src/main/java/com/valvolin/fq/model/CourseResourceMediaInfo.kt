/*
 * Carries one course media resource and makes it both Serializable and Parcelable with a
 * hand-written parcel format. writeToParcel and CREATOR.createFromParcel must keep the same order:
 * appId, then a presence flag and body for basicInfo, then the same for metaData, then hiosUrl,
 * mp4Url and videoSign.
 */
package com.valvolin.fq.model

import kotlinx.parcelize.parcelableCreator
import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

@SuppressLint("ParcelCreator")
data class CourseResourceMediaInfo(
    var appId: Int = 0,
    var basicInfo: MediaBasicInfo? = null,
    var metaData: MediaMetaData? = null,
    var hiosUrl: String? = null,
    var mp4Url: String? = null,
    /**签名**/
    var videoSign: String? = null
): Serializable, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(appId)
        // Each nested object is preceded by an int flag, 1 when present and 0 when null, so the
        // reader knows whether a body follows; a null basicInfo writes only the 0.
        basicInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        metaData?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeString(hiosUrl)
        parcel.writeString(mp4Url)
        parcel.writeString(videoSign)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CourseResourceMediaInfo>
        {
            override fun createFromParcel(parcel: Parcel): CourseResourceMediaInfo {
                return CourseResourceMediaInfo(
                    parcel.readInt(),
                    when(parcel.readInt()) {
                        0 -> null
                        else -> MediaBasicInfo.CREATOR.createFromParcel(parcel)
                    },
                    when(parcel.readInt()) {
                        0 -> null
                        else -> parcelableCreator<MediaMetaData>().createFromParcel(parcel)
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CourseResourceMediaInfo?> {
                return arrayOfNulls(size)
            }

        }
    }
}
