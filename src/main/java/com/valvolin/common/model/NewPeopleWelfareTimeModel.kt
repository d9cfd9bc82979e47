/*
 * Wraps a single optional duration string so it can be passed as a Parcelable or written with Java
 * serialization.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class NewPeopleWelfareTimeModel @JvmOverloads constructor(
    var duration: String? = null
) : Parcelable, Serializable {

    /**
     * The string is the only parcel content, read back by createFromParcel; a null duration
     * round-trips as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewPeopleWelfareTimeModel> {
        override fun createFromParcel(parcel: Parcel): NewPeopleWelfareTimeModel {
            return NewPeopleWelfareTimeModel(parcel.readString())
        }

        override fun newArray(size: Int): Array<NewPeopleWelfareTimeModel?> {
            return arrayOfNulls(size)
        }
    }
}
