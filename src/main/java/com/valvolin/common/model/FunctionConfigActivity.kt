/*
 * Holds the activity feature's display flag and mode and flattens them into a Parcel for passing
 * between Android components. writeToParcel and createFromParcel must keep one field order:
 * presence int, boolean int, then mode.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:     com.valvolin.common.model
 * 类描述：  活动功能配置项
 */
data class FunctionConfigActivity(
    var isShow: Boolean? = true,
    var mode: Int = 1
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FunctionConfigActivity> = object : Parcelable.Creator<FunctionConfigActivity> {
            override fun createFromParcel(parcel: Parcel): FunctionConfigActivity {
                // Arguments are evaluated left to right, so the flag is read before mode; e.g.
                // isShow=false, mode=2 is written as 1,0,2 and read back the same.
                return FunctionConfigActivity(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FunctionConfigActivity?> {
                return arrayOfNulls(size)
            }
        }

        const val MODE_OLD = 1
        const val MODE_NEW = 2
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag, then the value
        val show = isShow
        if (show == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (show) 1 else 0)
        }
        parcel.writeInt(mode)
    }

    override fun describeContents(): Int {
        return 0
    }
}
