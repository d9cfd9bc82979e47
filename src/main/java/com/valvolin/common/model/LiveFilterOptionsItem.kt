/*
 * Represents one filter choice with an id, a name and a numeric type, parceled as two strings
 * followed by an int. It also has UI-only flags that are neither parceled nor serialized, so they
 * reset to false after unparceling.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class LiveFilterOptionsItem(
    var optionId: String? = null,
    var optionName: String? = null,
    var optionType: Int = -1
) : Parcelable {
    companion object {
        const val TYPE_CONTENT_ID = "-1001"
        const val TYPE_HOST_ID = "-1002"
        const val TYPE_PERMISSION_ID = "-1003"
        const val TYPE_CONTENT = 1
        const val TYPE_HOST = 2
        const val TYPE_PERMISSION = 3

        @JvmField
        val CREATOR: Parcelable.Creator<LiveFilterOptionsItem> = object : Parcelable.Creator<LiveFilterOptionsItem> {
            override fun createFromParcel(parcel: Parcel): LiveFilterOptionsItem {
                return LiveFilterOptionsItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<LiveFilterOptionsItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Excluded from fastjson output and not written to the Parcel.
     */
    @JSONField(serialize = false)
    var isXbAllType: Boolean = false

    @JSONField(serialize = false)
    var isXbMoreType: Boolean = false

    @JSONField(serialize = false)
    var isXbSelected: Boolean = false

    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // False when optionId is null or empty or optionType is negative. For example, id "5" with
        // the default type -1 is invalid, while type 0 passes.
        return !(optionId.isNullOrEmpty() || optionType < 0)
    }

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Field order here must match the reads in CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(optionId)
        dest.writeString(optionName)
        dest.writeInt(optionType)
    }
}
