/*
 * Carries a product code, type and subtype across Android Parcel boundaries. writeToParcel and
 * CREATOR must stay in step: the string goes first, then each nullable Int as a 0/1 presence flag,
 * followed by the value only when present.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class DealBatchRequestModel(
        var productCode: String? = null,
        var productType: Int? = null,
        var productSubType: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    //实现接口后会强制你实现这个函数, 用来将类里面的数据写入到dest内
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productCode)
        // Flag 0 marks null and no value follows. For example, productType 5 writes 1 then 5,
        // while null writes only 0.
        if (productType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(productType!!)
        }

        if (productSubType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(productSubType!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealBatchRequestModel> = object : Parcelable.Creator<DealBatchRequestModel> {
            override fun createFromParcel(source: Parcel): DealBatchRequestModel {
                return DealBatchRequestModel(source.readString(),
                        if (source.readInt() == 0) {
                            null
                        } else {
                            source.readInt()
                        },
                        if (source.readInt() == 0) {
                            null
                        } else {
                            source.readInt()
                        })
            }

            override fun newArray(size: Int): Array<DealBatchRequestModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
