/*
 * Sends one nullable refresh flag between components as a Parcelable, putting a presence marker
 * before the value so that null survives the round trip; createFromParcel must read the ints in
 * the order writeToParcel writes them.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LivePushActivityRefresh(
        //接收此状态可实现刷新页面
        var refresh: Boolean? = true
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LivePushActivityRefresh> {
        override fun createFromParcel(parcel: Parcel): LivePushActivityRefresh {
            // 先读是否为空的标记，非空时再读布尔值
            return LivePushActivityRefresh(if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LivePushActivityRefresh?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val refresh = refresh
        // A null flag writes only the 0 marker: null gives [0], true gives [1, 1] and false gives
        // [1, 0].
        if (refresh == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (refresh) 1 else 0)
        }
    }


}
