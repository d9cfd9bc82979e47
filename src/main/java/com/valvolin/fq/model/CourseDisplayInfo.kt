/*
 * Holds one course's display fields plus its sale and original prices, and can go through Java
 * serialization or an Android Parcel. writeToParcel and createFromParcel must handle the thirteen
 * fields in the same order, because a Parcel carries no field names.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.valvolin.common.model.CoursePriceModel
import java.io.Serializable

data class CourseDisplayInfo @JvmOverloads constructor(
    var id: Long = 0,
    var flowId: Long = 0,
    var coverUrl: String? = null,
    var simpleDesc: String? = null,
    var studentNum: Long = 0,
    var title: String? = null,
    var isOpenTrainingCamp: Boolean = false,
    var labelDesc: String? = null,
    var goodsSn: String? = null,
    var skuSn: String? = null,
    var purchased: Boolean = false,
    override var salePrice: Float = 0.0f,
    override var originalPrice: Float = 0.0f
) : CoursePriceModel(), Serializable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(flowId)
        parcel.writeString(coverUrl)
        parcel.writeString(simpleDesc)
        parcel.writeLong(studentNum)
        parcel.writeString(title)
        // Booleans travel as ints: true is written as 1, and the reader treats any nonzero value
        // as true.
        parcel.writeInt(if (isOpenTrainingCamp) 1 else 0)
        parcel.writeString(labelDesc)
        parcel.writeString(goodsSn)
        parcel.writeString(skuSn)
        parcel.writeInt(if (purchased) 1 else 0)
        parcel.writeFloat(salePrice)
        parcel.writeFloat(originalPrice)
    }

    companion object CREATOR : Parcelable.Creator<CourseDisplayInfo> {
        override fun createFromParcel(parcel: Parcel): CourseDisplayInfo {
            // Arguments are positional and follow the constructor order, which matches the write
            // order, so adding a field means changing the constructor, writer and reader together.
            return CourseDisplayInfo(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        /**
         * Returns an all-null array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<CourseDisplayInfo?> {
            return arrayOfNulls(size)
        }
    }
}
