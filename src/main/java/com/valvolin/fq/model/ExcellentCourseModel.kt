/*
 * Describes a course item: ids, cover, text, student count, a training-camp flag and sale and
 * original prices that override those of CoursePriceModel. writeToParcel writes eleven values, and
 * CREATOR reads them back in that same order into the constructor.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.valvolin.common.model.CoursePriceModel
import java.io.Serializable

data class ExcellentCourseModel @JvmOverloads constructor(
    var id: Long = 0,// 商品id
    var goodsSn: String? = null, //商品编号
    var skuSn: String? = null,
     var flowId: Long = 0,
     var coverUrl: String? = null,// 商品封面
     var simpleDesc: String? = null,
     var title: String? = null,
     var studentNum: Long = 0, // 学员人数
     var isOpenTrainingCamp: Boolean = false,
     override var salePrice: Float = 0f,
     override var originalPrice: Float = 0f
) : CoursePriceModel(), Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(goodsSn)
        parcel.writeString(skuSn)
        parcel.writeLong(flowId)
        parcel.writeString(coverUrl)
        parcel.writeString(simpleDesc)
        parcel.writeString(title)
        parcel.writeLong(studentNum)
        // The flag is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (isOpenTrainingCamp) 1 else 0)
        parcel.writeFloat(salePrice)
        parcel.writeFloat(originalPrice)
    }

    /**
     * Zero flags no special contents, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExcellentCourseModel> {
        override fun createFromParcel(parcel: Parcel): ExcellentCourseModel {
            // Arguments are positional, so any new or reordered property must change here and in
            // writeToParcel together.
            return ExcellentCourseModel(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        /**
         * Every slot in the returned array starts as null.
         */
        override fun newArray(size: Int): Array<ExcellentCourseModel?> {
            return arrayOfNulls(size)
        }
    }
}
