/*
 * Wraps a mutable string list so it can be sent through an Android Parcel, writing and reading
 * only that one list.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class StringListDataModel(
    var items: MutableList<String>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StringListDataModel> {
        override fun createFromParcel(parcel: Parcel): StringListDataModel {
            // Reads back the list written by writeToParcel; a null list written there comes back
            // as null.
            return StringListDataModel(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<StringListDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
