/*
 * Holds one VIP-experience offer for a home VIP card and passes it between components through a
 * Parcel or Java serialization, while isValid decides whether it is displayed.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * With the default values, price -1 and status 0 both fail isValid, so an instance built without
 * arguments is never shown.
 */
data class HomeVipCardUserVipExperienceInfo @JvmOverloads constructor(
    var price: Float = -1f,
    var unit: String? = null,
    var showStatus: Int = 0,
    var text: String? = null,
    var redirectUrl: String? = null
) :Parcelable, Serializable {
    /**
     * This write order is what createFromParcel reads back: float, string, int, string, string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(price)
        parcel.writeString(unit)
        parcel.writeInt(showStatus)
        parcel.writeString(text)
        parcel.writeString(redirectUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Shown only with a non-negative price, status 1 and non-blank text and unit
    @JSONField(serialize = false)
    fun isValid() = price >= 0 && showStatus == 1 && !text.isNullOrBlank() && !unit.isNullOrBlank()

    companion object CREATOR : Parcelable.Creator<HomeVipCardUserVipExperienceInfo> {
        override fun createFromParcel(parcel: Parcel): HomeVipCardUserVipExperienceInfo {
            // Values are read by position, so reordering either side shifts them into the wrong
            // fields.
            return HomeVipCardUserVipExperienceInfo(
                parcel.readFloat(),parcel.readString(),parcel.readInt(),parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<HomeVipCardUserVipExperienceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
