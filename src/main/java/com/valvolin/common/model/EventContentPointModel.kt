/*
 * Carries an optional integer type and a name. Parcelling uses a presence flag so that a null type
 * survives the round trip. isXbPointType compares the type with TYPE_XB, and its JSONField
 * annotation keeps fastjson from emitting it as a property.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class EventContentPointModel(
    var type: Int? = null,
    var name: String? = null
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        //自有内容
        const val TYPE_XB = 1

        @JvmField
        val CREATOR: Parcelable.Creator<EventContentPointModel> =
            object : Parcelable.Creator<EventContentPointModel> {

                // The first int is a presence flag. A 0 yields a null type and reads no value,
                // while any other flag makes the next int the type, so type 1 arrives as ints 1
                // then 1.
                override fun createFromParcel(parcel: Parcel): EventContentPointModel {
                    return EventContentPointModel(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<EventContentPointModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    @JSONField(serialize = false)
    fun isXbPointType(): Boolean {
        return type != null && type == TYPE_XB
    }

    /**
     * The flag must precede the value, and name comes last, to match the reads in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            type?.let {
                out.writeInt(it)
            }
        }
        out.writeString(name)
    }
}
