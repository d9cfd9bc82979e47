/*
 * Holds one decoration's id, name, description and three icon URLs, and flattens them into an
 * Android Parcel so the object can be passed between components. writeToParcel and CREATOR must
 * agree on field order: a Long first, then five nullable strings.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class DecorationModel(var id: Long = 0,
                                                  var name: String? = null,
                                                  var description: String? = null,
                                                  var iconUrlMissionCenter: String? = null,
                                                  var iconUrlDecorationCenter: String? = null,
                                                  var iconUrlPersonal: String? = null) : Parcelable {

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(iconUrlMissionCenter)
        dest.writeString(iconUrlDecorationCenter)
        dest.writeString(iconUrlPersonal)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DecorationModel> = object : Parcelable.Creator<DecorationModel> {
            override fun createFromParcel(source: Parcel): DecorationModel {
                // Arguments are evaluated left to right, so the reads consume the id and the
                // strings in the order they were written.
                return DecorationModel(
                    source.readLong(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<DecorationModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
