/*
 * Holds an insurer's display data and moves it through an Android Parcel or Java serialization.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 保险员信息
 *
 */
data class InsurerInfoEntity(
        /**
         * 保险经纪人海报url
         */
        var insurerPortraitUrl: String? = null,

        /**
         * 保险经纪人头像url
         */
        var insurerHeadUrl: String? = null,

        /**
         * 服务天数
         */
        var hasServicedDays: Int = 0,

        /**
         * 保险经纪人名称
         */
        var insurerName: String? = null,

        /**
         * 保险人id
         */
        var insurerId: Long? = 0L

) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(insurerPortraitUrl)
            writeString(insurerHeadUrl)
            writeInt(hasServicedDays)
            writeString(insurerName)
            // An int flag comes before the optional id: 0 means null and no long follows, and 1
            // means a long follows. createFromParcel reads this flag before it reads the long.
            if (insurerId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(insurerId!!)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InsurerInfoEntity> {

        override fun createFromParcel(parcel: Parcel): InsurerInfoEntity {
            // The reads follow writeToParcel's order exactly. Changing either side alone misaligns
            // every value read after the change.
            return InsurerInfoEntity(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<InsurerInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
