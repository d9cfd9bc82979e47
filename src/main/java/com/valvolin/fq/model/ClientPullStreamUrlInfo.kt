/*
 * Pairs a stream type label with its pull URL and makes the pair Parcelable; writeToParcel writes
 * type then url, and createFromParcel reads them back by position in that order, so changing
 * either order would swap the two values.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class ClientPullStreamUrlInfo(
    var type: String? = null,
    var url: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClientPullStreamUrlInfo> {
        override fun createFromParcel(parcel: Parcel): ClientPullStreamUrlInfo {
            return ClientPullStreamUrlInfo(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ClientPullStreamUrlInfo?> {
            return arrayOfNulls(size)
        }
    }
}
