/*
 * Describes one menu button in a live room: its type (one of the MENU_ constants), display name
 * and icon resource id. It travels through a Parcel, written and read in the order type, name,
 * icon.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 直播间菜单按钮信息数据模型
 */
data class LiveMenuInfo(
    var type: Int = MENU_UNKNOWN,
    var buttonName: String,
    var iconResId: Int = 0
) : Parcelable {
    companion object {
        //未知
        const val MENU_UNKNOWN = 0
        //清晰度
        const val MENU_DEFINITION = 1
        //悬浮球
        const val MENU_FLOAT = 2
        //清屏
        const val MENU_CLEAN = 3
        //刷新
        const val MENU_REFRESH = 4

        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveMenuInfo> {
            // buttonName is non-null, so a null string read here throws through the !! operator.
            // writeToParcel always writes the name, which keeps the two sides consistent.
            override fun createFromParcel(parcel: Parcel) = LiveMenuInfo(
                parcel.readInt(), parcel.readString()!!, parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<LiveMenuInfo?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(buttonName)
        parcel.writeInt(iconResId)
    }
}
