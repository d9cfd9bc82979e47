/*
 * Holds a receiving user's profile and live status as a Parcelable, and also as Serializable. The
 * only field needing special parcel handling is the nullable Long userId, written as a presence
 * flag plus value. All other fields are strings written in declaration order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * userId defaults to 0L rather than null, but it is still nullable and can be set to null.
 */
data class ReceiverUserBean(
    var nickname: String? = null,
    var headimgurl: String? = null,
    var userId: Long? = 0L,
    var uuid: String? = null,
    var liveStatus: String? = null,
    var certificationName: String? = null,
    var certificationType: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeString(headimgurl)
        // A flag of 1 is followed by the long; 0 stands alone, and the reader relies on this to
        // keep later strings aligned.
        if (userId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The !! is needed because userId is a mutable property, so Kotlin cannot smart-cast
            // it after the null check.
            parcel.writeLong(userId!!)
        }
        parcel.writeString(uuid)
        parcel.writeString(liveStatus)
        parcel.writeString(certificationName)
        parcel.writeString(certificationType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReceiverUserBean> {
            override fun createFromParcel(parcel: Parcel): ReceiverUserBean {
                // userId is preceded by a presence flag (0 = null)
                return ReceiverUserBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ReceiverUserBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
