/*
 * Wraps an optional list of QuotationSpecialInfo items for parceling. It writes a presence marker
 * and a count, then each item's own parcel layout. The reader depends on
 * QuotationSpecialInfo.CREATOR reading exactly the values that item.writeToParcel wrote, so the
 * two classes' formats must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

data class QuotationSpecialModel @JvmOverloads constructor(
    var items: List<QuotationSpecialInfo>? = null
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuotationSpecialModel> =
            object : Parcelable.Creator<QuotationSpecialModel> {
                override fun createFromParcel(parcel: Parcel): QuotationSpecialModel = QuotationSpecialModel(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // items are written without per-item null markers
                        val size = parcel.readInt()
                        val list = ArrayList<QuotationSpecialInfo>(size)
                        repeat(size) {
                            list.add(QuotationSpecialInfo.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                )

                override fun newArray(size: Int): Array<QuotationSpecialModel?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (items == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(items!!.size)
            for (item in items!!) {
                item.writeToParcel(out, flags)
            }
        }
    }
}
