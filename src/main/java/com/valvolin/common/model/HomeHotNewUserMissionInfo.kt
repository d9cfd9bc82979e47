/*
 * Carries a show flag and an optional redirect URL, and implements Parcelable by hand so the pair
 * can be passed between Android components.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/*
* 首页新用户任务入口使用的数据
* */
data class HomeHotNewUserMissionInfo(
    var show: Boolean = false,
    var redirectUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is written as an Int, 1 or 0, and createFromParcel reads it back at the same
        // position, where any nonzero value becomes true.
        dest.writeInt(if (show) 1 else 0)
        dest.writeString(redirectUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeHotNewUserMissionInfo> =
            object : Parcelable.Creator<HomeHotNewUserMissionInfo> {
                override fun createFromParcel(source: Parcel): HomeHotNewUserMissionInfo =
                    HomeHotNewUserMissionInfo(
                        source.readInt() != 0, source.readString()
                    )

                override fun newArray(size: Int): Array<HomeHotNewUserMissionInfo?> = arrayOfNulls(size)
            }
    }
}
