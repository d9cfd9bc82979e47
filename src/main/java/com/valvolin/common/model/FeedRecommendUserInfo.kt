/*
 * Holds the data for one recommended user card and copies it into an Android Parcel, and also
 * marks it Java-serializable. writeToParcel and CREATOR.createFromParcel must agree field by
 * field, so any change to one must be matched in the other. Each nullable field is written behind
 * an int flag, 0 for null and 1 for present, so null survives the round trip. The embedded user
 * depends on XbUser's own writeToParcel and CREATOR writing and reading matching data.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class FeedRecommendUserInfo(
    var userInfo: XbUser? = null,
    var title: String? = null,
    var followStatus: Int? = -1,
    var userId: Long? = 0,
    var followCount: Int? = -1
) : Parcelable,Serializable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag first, then the value only when present. For example, with userInfo null, title "t"
        // and followStatus 2, the parcel begins 0, "t", 1, 2.
        if (userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userInfo!!.writeToParcel(parcel, flags)
        }
        // writeString accepts null, so title needs no flag of its own.
        parcel.writeString(title)
        if (followStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(followStatus!!)
        }
        if (userId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(userId!!)
        }
        if (followCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(followCount!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<FeedRecommendUserInfo> {
        override fun createFromParcel(parcel: Parcel): FeedRecommendUserInfo {
            // Kotlin evaluates these arguments left to right, so each readInt flag is read just
            // before the value it guards. Reordering the constructor parameters or the writes
            // would shift every later read.
            return FeedRecommendUserInfo(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    XbUser.CREATOR.createFromParcel(parcel)
                }, parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            )
        }

        override fun newArray(size: Int): Array<FeedRecommendUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
