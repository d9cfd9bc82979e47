/*
 * Packs three nullable share flags into an Android Parcel and rebuilds them, each flag taking one
 * or two ints, so writer and reader must walk vipIsShow, isShow and sendMsg in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigShare(
    var vipIsShow: Boolean? = false,
    var isShow: Boolean? = true,
    var sendMsg: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each null flag becomes a single 0 and each set flag becomes 1 followed by its value, so
        // the Parcel holds between three and six ints.
        if (vipIsShow == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (vipIsShow == true) 1 else 0)
        }
        if (isShow == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShow == true) 1 else 0)
        }
        if (sendMsg == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (sendMsg == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigShare> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigShare {
            return FunctionConfigShare(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigShare?> {
            return arrayOfNulls(size)
        }
    }
}
