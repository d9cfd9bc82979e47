/*
 * Moves an optional PostInfo across an Android Parcel. The parcel holds a presence int, followed
 * by whatever PostInfo's own writeToParcel writes, with no class name or wrapper around it.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SharePostPosterModel @JvmOverloads constructor(
    var postInfo: PostInfo? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether postInfo is present
        if (postInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // PostInfo's fields are written inline into this parcel. The reader must therefore
            // call PostInfo.CREATOR directly rather than use a generic parcelable read.
            postInfo!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SharePostPosterModel> {
        override fun createFromParcel(parcel: Parcel): SharePostPosterModel {
            return SharePostPosterModel(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // This consumes exactly the fields that postInfo.writeToParcel wrote at the
                    // matching point.
                    PostInfo.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<SharePostPosterModel?> {
            return arrayOfNulls(size)
        }
    }
}
