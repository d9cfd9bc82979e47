/*
 * Wraps an optional list of HolderStructure periods so it can be passed through a Parcel. A
 * leading flag tells apart a null list from an empty one.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class HolderStructureModel(val items: List<HolderStructure>?) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 flag marks a null list; an empty list writes 1 followed by a count of 0, so reading
        // it back gives an empty list rather than null.
        if (items == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(items.size)
            for (i in items) i.writeToParcel(out, flags)
        }
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HolderStructureModel> {
            override fun createFromParcel(parcel: Parcel): HolderStructureModel {
                return HolderStructureModel(
                    if (parcel.readInt() == 0) { null } else {
                        // Each period is rebuilt by calling HolderStructure.CREATOR directly on
                        // the same parcel, so no class name is read.
                        parcel.readInt().let { count -> ArrayList<HolderStructure>(count).apply { for (i in (0 until count)) this.add(HolderStructure.CREATOR.createFromParcel(parcel)) } }
                    }
                )
            }
            override fun newArray(size: Int): Array<HolderStructureModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
