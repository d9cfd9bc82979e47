/*
 * Carries a rated article's investment points, resource id, title and timestamp, both raw and as a
 * preformatted string, and makes it Parcelable.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class RatingArticleModel(
        var investmentPoints: String? = null,
        //资源ID
        var resourceId: Long = 0,
        //标题
        var title: String? = null,
        //时间戳
        var timestamp: Long = 0,
        var timestampStr: String? = null
) : Parcelable {

    /**
     * Writes five values in a fixed order: string, long, string, long, string. createFromParcel
     * reads the same sequence by position, so a new field must be added at the same point in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(investmentPoints)
        parcel.writeLong(resourceId)
        parcel.writeString(title)
        parcel.writeLong(timestamp)
        parcel.writeString(timestampStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RatingArticleModel> {
            override fun createFromParcel(parcel: Parcel): RatingArticleModel {
                return RatingArticleModel(
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RatingArticleModel?> {
                return arrayOfNulls(size)
            }
        }
    }


}
