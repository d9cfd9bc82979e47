/*
 * Wraps a history category as a list item, so it can sit in the same item lists as other items.
 * categoryString comes from the wrapped category and is null when no category is set. Parcelling
 * writes a flag, then the category's own fields; CREATOR builds a category only when the flag is
 * non-zero.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 直播分类
 */
data class LiveListItemDataModelCategory @JvmOverloads constructor(

        var category: LiveHistoryCategoryModel? = null) : LiveListItemDataModel(), Parcelable, Serializable {
    override val categoryString: String? get() {
        return category?.category
    }

    /**
     * Writes nothing beyond the flag and the wrapped category.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val category = this.category
        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            category.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveListItemDataModelCategory> {
            override fun createFromParcel(parcel: Parcel): LiveListItemDataModelCategory {
                return LiveListItemDataModelCategory(
                        if (parcel.readInt() == 0) null else LiveHistoryCategoryModel.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<LiveListItemDataModelCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
