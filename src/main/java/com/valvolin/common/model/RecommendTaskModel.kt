/*
 * Holds a redirect URL and an optional list of RecommendTaskInfo entries, and moves them across
 * Android Parcels. writeToParcel and CREATOR.createFromParcel must use the same field order. That
 * order is the string, then a 0/1 presence flag for the list, then the list size, then each
 * element as RecommendTaskInfo writes and reads it.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class RecommendTaskModel @JvmOverloads constructor(
    var redirectUrl: String? = null,
    var userMissionStatusListList: MutableList<RecommendTaskInfo>? = null
) : Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendTaskModel> =
            object : Parcelable.Creator<RecommendTaskModel> {
                override fun createFromParcel(parcel: Parcel): RecommendTaskModel {
                    return RecommendTaskModel(
                        parcel.readString(),
                        if (parcel.readInt() == 0) {
                            null
                        } else
                            MutableList<RecommendTaskInfo>(parcel.readInt()) {
                                RecommendTaskInfo.CREATOR.createFromParcel(
                                    parcel
                                )
                            })
                }

                override fun newArray(size: Int): Array<RecommendTaskModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(redirectUrl)
        userMissionStatusListList.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // The size is written before the elements because the reader needs the count to
                // rebuild the list.
                dest.writeInt(it.size)
                it.forEach { model ->
                    model.writeToParcel(dest, flags)
                }
            }
        }
    }
}
