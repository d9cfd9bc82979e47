/*
 * Writes a category/title pair and an optional nested indicator into an Android Parcel, and the
 * CREATOR rebuilds the object by reading the fields back in the same order. Each nullable
 * non-string field is preceded by an int flag: 0 means absent and 1 means present.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class IndexSpecialIndicatorItem(
    val category:Int?,
    val title:String?,
    var indicator:IndexSpecialIndicator?=null
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag keeps a null category distinct from any real int. A null category writes only
        // the single 0.
        if(category == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(category)
        }

        dest.writeString(title)

        // The nested indicator writes its own fields right after the flag, so its reader must
        // consume exactly what it wrote.
        indicator?.let {
            dest.writeInt(1)
            it.writeToParcel(dest,flags)
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<IndexSpecialIndicatorItem> {
        override fun createFromParcel(parcel: Parcel): IndexSpecialIndicatorItem {
            // Kotlin evaluates these arguments in source order, which matches the write order:
            // flag, category, title, flag, indicator.
            return IndexSpecialIndicatorItem(
                category = if(parcel.readInt() == 0) null else parcel.readInt(),
                title = parcel.readString(),
                indicator = if(parcel.readInt()!= 0) IndexSpecialIndicator.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<IndexSpecialIndicatorItem?> {
            return arrayOfNulls(size)
        }
    }
}
