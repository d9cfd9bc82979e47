/*
 * Writes redirectUrl and then content as strings, and CREATOR reads them back in that same order,
 * so changing the order on either side alone would swap the two fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 *@use VIP页面中提示弹窗的信息
 */
data class VipPageTipDialogModel @JvmOverloads constructor(
    var redirectUrl: String? = null,
    var content: String? = null
) : Parcelable, Serializable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(redirectUrl)
            writeString(content)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable mechanism can find it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<VipPageTipDialogModel> {
        override fun createFromParcel(parcel: Parcel): VipPageTipDialogModel {
            return parcel.run {
                VipPageTipDialogModel(
                    readString(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<VipPageTipDialogModel?> {
            return arrayOfNulls(size)
        }
    }
}
