/*
 * Carries a deal strategy banner's text fields and an optional percent through an Android Parcel
 * or Java serialization. writeToParcel and CREATOR.createFromParcel must keep the same order:
 * seven strings, a presence flag with the float, then percentDesc.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DealStrategyBannerListInfo @JvmOverloads constructor(
    var poCode: String? = null, var poName: String? = null, var poDesc: String? = null,
    var yearlyReturn: String? = null, var link: String? = null, var dateStr: String? = null,
    var content: String? = null, var percent: Float? = 0f, var percentDesc: String? = null
) : Parcelable, Serializable {

    /**
     * Parcel reads are positional, so any field added or moved here must be matched in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poCode)
        parcel.writeString(poName)
        parcel.writeString(poDesc)
        parcel.writeString(yearlyReturn)
        parcel.writeString(link)
        parcel.writeString(dateStr)
        parcel.writeString(content)
        // A leading int marks whether percent is present
        val currentPercent = this.percent
        if (currentPercent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(currentPercent)
        }
        parcel.writeString(percentDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DealStrategyBannerListInfo> {
        override fun createFromParcel(parcel: Parcel): DealStrategyBannerListInfo {
            // A flag of 0 gives a null percent, not the 0f default; any other flag reads the
            // float.
            return DealStrategyBannerListInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DealStrategyBannerListInfo?> {
            return arrayOfNulls(size)
        }
    }
}
