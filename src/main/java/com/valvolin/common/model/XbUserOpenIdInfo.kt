/*
 * Records an open id binding as an immutable, parcelable value: the open id, its creation time, an
 * app id and an integer subscription flag.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class XbUserOpenIdInfo(
    val openId: String? = null,
    val createdAt: Long = 0L,
    val appId: String? = null,
    val isSubscribe: Int = 0,
) : Parcelable {
    
    /**
     * The write order must match the reads in createFromParcel, because swapping the two strings
     * would silently exchange openId and appId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(openId)
        parcel.writeLong(createdAt)
        parcel.writeString(appId)
        parcel.writeInt(isSubscribe)
    }
    
    override fun describeContents(): Int {
        return 0
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<XbUserOpenIdInfo> {
            // Reads a string, a long, a string and an int in the order they were written, so a
            // parcel from writeToParcel comes back unchanged.
            override fun createFromParcel(parcel: Parcel): XbUserOpenIdInfo {
                return XbUserOpenIdInfo(
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(), )
            }
            
            override fun newArray(size: Int): Array<XbUserOpenIdInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
