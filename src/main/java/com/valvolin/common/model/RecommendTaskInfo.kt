/*
 * Holds one recommended task's data so it can be passed between Android components, either as a
 * Parcel or through Java serialization. writeToParcel writes the fields in a fixed order, and
 * CREATOR reads them back in that same order, so any added or reordered field must change both.
 * Nullable numbers are written as a presence flag followed by the value, so a null survives the
 * round trip.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class RecommendTaskInfo @JvmOverloads constructor(
    var id: Long? = 0,
    var title: String? = null,
    var ruleDescription: String? = null,
    var iconUrl: String? = null,
    var progressText: String? = null,
    var buttonName: String? = null,
    var redirectUrl: String? = null,
    var redirectType: String? = null,
    var toastMessage: String? = null,
    var userMissionStatus: Int? = 0,
    var missionRuleActionTimes: Long? = 0,
    var currentActionTimes: Long? = 0,
    var creditAmount: Long? = 0,
    var ruleActionType: String? = null
): Parcelable,
    Serializable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Presence flag: an id of 5 writes int 1 and then long 5, while a null id writes only int
        // 0, so the reader knows not to consume a long.
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id!!)
        }
        out.writeString(title)
        out.writeString(ruleDescription)
        out.writeString(iconUrl)
        out.writeString(progressText)
        out.writeString(buttonName)
        out.writeString(redirectUrl)
        out.writeString(redirectType)
        out.writeString(toastMessage)
        if (userMissionStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // userMissionStatus is an Int, so the reader must use readInt here rather than
            // readLong.
            out.writeInt(userMissionStatus!!)
        }
        if (missionRuleActionTimes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(missionRuleActionTimes!!)
        }
        if (currentActionTimes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(currentActionTimes!!)
        }
        if (creditAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(creditAmount!!)
        }
        out.writeString(ruleActionType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendTaskInfo> = object : Parcelable.Creator<RecommendTaskInfo> {
            override fun createFromParcel(parcel: Parcel): RecommendTaskInfo {
                // Constructor arguments are evaluated left to right, which matches the write
                // order. When the flag is 0, takeIf yields null, so the value read is skipped.
                return RecommendTaskInfo(parcel.readInt().takeIf { it != 0 }?.run { parcel.readLong() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
                    parcel.readInt().takeIf { it != 0 }?.run { parcel.readLong() },
                    parcel.readInt().takeIf { it != 0 }?.run { parcel.readLong() },
                    parcel.readInt().takeIf { it != 0 }?.run { parcel.readLong() },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RecommendTaskInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
