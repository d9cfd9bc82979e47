/*
 * Holds one organization's forecast series (name, publish time and a list of per-year values) and
 * moves it across Android parcels. writeToParcel and CREATOR.createFromParcel must read and write
 * fields in the same order, and the list is nested by calling each value's own parcel methods.
 * isValid lets callers drop entries without a name or with too few values.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class StockOrganPredictionCategoryResult(
    var organName: String? = null,
    var publishDate: Long = 0,
    var valueList: List<StockOrganPredictionValueDataModel>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(organName)
        parcel.writeLong(publishDate)
        // presence flag, then size and items
        val valueList = this.valueList
        // A 0/1 flag comes before the size so that a null list comes back as null, not as an empty
        // list.
        if (valueList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(valueList.size)
            for (value in valueList) {
                value.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The getter is kept out of fastjson output. Elvis binds tighter than >=, so a null list
     * counts as 0: two values give false, three or more with a non-blank name give true.
     */
    @get:JSONField(serialize = false)
    val isValid: Boolean
        get() = !organName.isNullOrBlank() && (valueList?.size ?: 0 >= 3)

    companion object CREATOR : Parcelable.Creator<StockOrganPredictionCategoryResult> {
        override fun createFromParcel(parcel: Parcel): StockOrganPredictionCategoryResult {
            val organName = parcel.readString()
            val publishDate = parcel.readLong()
            // This must mirror writeToParcel: flag, then size, then exactly that many value
            // records.
            val valueList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<StockOrganPredictionValueDataModel>(size)
                repeat(size) {
                    list.add(StockOrganPredictionValueDataModel.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return StockOrganPredictionCategoryResult(
                organName,
                publishDate,
                valueList
            )
        }

        override fun newArray(size: Int): Array<StockOrganPredictionCategoryResult?> {
            return arrayOfNulls(size)
        }
    }

}
