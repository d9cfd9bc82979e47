/*
 * Carries a redirect URL and its text, and can be passed either as a Parcelable or by Java
 * serialization.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ReceiveTaskModel @JvmOverloads constructor(
    var redirectUrl: String? = null,
    var text: String? = null
) : Parcelable, Serializable {

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(redirectUrl)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReceiveTaskModel> {
            override fun createFromParcel(parcel: Parcel): ReceiveTaskModel {
                return ReceiveTaskModel(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ReceiveTaskModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
