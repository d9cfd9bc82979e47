/*
 * Carries six profile counters that can travel through an Android Parcel or Java serialization.
 * The parcel stores only six ints by position, so writeToParcel and createFromParcel must keep one
 * field order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * @Description 个人主页得数据 关注、粉丝、喜欢、嘀咕、投稿、收藏
 */
data class PersonalDataCountModel @JvmOverloads constructor(
    var followCount: Int = 0,
    var followerCount: Int = 0,
    var likedCount: Int = 0,
    var postCount: Int = 0,
    var contentCount: Int = 0,
    var favoritesCount: Int = 0
) : Parcelable, Serializable {
    /**
     * Returns 0 because the parcel holds only plain ints and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(followCount)
        parcel.writeInt(followerCount)
        parcel.writeInt(likedCount)
        parcel.writeInt(postCount)
        parcel.writeInt(contentCount)
        parcel.writeInt(favoritesCount)
    }

    /**
     * Named CREATOR so Android finds the static field Parcelable requires; it reads the six ints
     * back in the order they were written.
     */
    companion object CREATOR : Parcelable.Creator<PersonalDataCountModel> {
        override fun createFromParcel(parcel: Parcel) = PersonalDataCountModel(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<PersonalDataCountModel?> {
            return arrayOfNulls(size)
        }

    }
}
