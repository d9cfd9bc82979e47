/*
 * Moves a note share poster across an Android Parcel. writeToParcel writes an optional noteId
 * first, then four nullable strings and the creation time. createFromParcel reads them back in the
 * same order, so the two methods must stay in step.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class ShareNotePosterModel @JvmOverloads constructor(
    var noteId: Long? = null,
    var notePosterCourseTitle: String? = null,
    var notePosterContent: String? = null,
    var notePosterUserAvatar: String? = null,
    var notePosterUserName: String? = null,
    var notePosterCreateTime: Long = 0,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether noteId is present
        if (noteId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The branch above has already checked noteId for null, so the assertion only unwraps
            // the property read again here.
            parcel.writeLong(noteId!!)
        }
        parcel.writeString(notePosterCourseTitle)
        parcel.writeString(notePosterContent)
        parcel.writeString(notePosterUserAvatar)
        parcel.writeString(notePosterUserName)
        // notePosterCreateTime is a non-null Long that defaults to 0, so it is written without any
        // presence flag.
        parcel.writeLong(notePosterCreateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareNotePosterModel> {
        override fun createFromParcel(parcel: Parcel): ShareNotePosterModel {
            return ShareNotePosterModel(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<ShareNotePosterModel?> {
            return arrayOfNulls(size)
        }
    }
}
