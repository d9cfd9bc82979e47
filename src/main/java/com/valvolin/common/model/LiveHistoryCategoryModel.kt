/*
 * Holds one live-history category as an Int id, which defaults to -1, and a nullable name. It is
 * written to a Parcel as an int followed by a string, and CREATOR reads the two fields back in
 * that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 描述：直播历史分类
 */
data class LiveHistoryCategoryModel @JvmOverloads constructor(
    var id: Int = -1,
    var category: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveHistoryCategoryModel> {
        override fun createFromParcel(`in`: Parcel): LiveHistoryCategoryModel {
            // Reads must follow the write order, id then category, or the fields would be misread;
            // a null category round-trips as null.
            val id = `in`.readInt()
            val category = `in`.readString()
            return LiveHistoryCategoryModel(id, category)
        }

        override fun newArray(size: Int): Array<LiveHistoryCategoryModel?> {
            return arrayOfNulls<LiveHistoryCategoryModel>(size)
        }
    }

}
