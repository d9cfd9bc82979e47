/*
 * Holds one item's image address, action address, title, duration and optional id for passing as a
 * Parcelable or through Java serialization. writeToParcel and CREATOR.createFromParcel must keep
 * the same order: four strings, an int flag, then the id only when the flag is 1.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * The id defaults to 0, not null, so a default instance parcels as flag 1 followed by 0L.
 */
data class NewPeopleWelfareItemInfo @JvmOverloads constructor(
    var imgUrl: String? = null,
    var actionUrl: String? = null,
    var title: String? = null,
    var duration: String? = null,
    var id: Long? = 0
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imgUrl)
        parcel.writeString(actionUrl)
        parcel.writeString(title)
        parcel.writeString(duration)
        // A leading 0/1 marks whether an id follows
        id?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewPeopleWelfareItemInfo> {
        override fun createFromParcel(parcel: Parcel): NewPeopleWelfareItemInfo {
            // A flag of 0 means no long was written, so readLong is skipped and the id comes back
            // null.
            return NewPeopleWelfareItemInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<NewPeopleWelfareItemInfo?> {
            return arrayOfNulls(size)
        }
    }

}
