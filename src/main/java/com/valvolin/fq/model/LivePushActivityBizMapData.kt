/*
 * Makes a single nullable Long Parcelable, writing an int flag before the value so that null can
 * be told apart from zero.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LivePushActivityBizMapData(
    var flowId: Long? = 0L
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: null writes just the int 0, while a flowId of 42 writes 1 and then 42. The
        // default is 0L, not null, so a default instance takes the second path.
        if (flowId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(flowId!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePushActivityBizMapData> {
            override fun createFromParcel(parcel: Parcel): LivePushActivityBizMapData {
                return LivePushActivityBizMapData(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    },
                )
            }

            override fun newArray(size: Int): Array<LivePushActivityBizMapData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
