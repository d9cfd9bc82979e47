/*
 * One follower or following list entry: a user and a follow status, which can be parcelled or
 * serialized. The nullable user is written behind an int flag. followStatus is a plain Int that
 * defaults to -1, so it is written without a flag.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class FollowListModel(
    var userInfo: XbUser? = null,
    var followStatus: Int = -1
) : Parcelable,Serializable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 marks a missing user and 1 marks a user whose data follows, which createFromParcel
        // checks before calling XbUser.CREATOR.
        if (userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userInfo!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(followStatus)
    }

    companion object CREATOR : Parcelable.Creator<FollowListModel> {
        override fun createFromParcel(parcel: Parcel): FollowListModel {
            // Reads in written order: the flag, the user if the flag is nonzero, then
            // followStatus.
            return FollowListModel(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    XbUser.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FollowListModel?> {
            return arrayOfNulls(size)
        }
    }

}
