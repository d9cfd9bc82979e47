/*
 * Holds three nullable strings, a user id, a logo URL and a name, and passes them between Android
 * components through a Parcel, with Serializable as a second route. writeToParcel and CREATOR must
 * agree on field order, because a Parcel stores values by position, not by name.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class EventContentMedia(
    var userId: String? = null,
    var logoUrl: String? = null,
    var name: String? = null
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes userId, logoUrl and name in that order. createFromParcel reads them back in the same
     * positions, so reordering either side silently swaps the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeString(logoUrl)
        out.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EventContentMedia> =
            object : Parcelable.Creator<EventContentMedia> {

                override fun createFromParcel(parcel: Parcel): EventContentMedia {
                    return EventContentMedia(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<EventContentMedia?> {
                    return arrayOfNulls(size)
                }
            }

    }
}
