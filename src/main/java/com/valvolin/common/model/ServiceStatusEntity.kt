/*
 * Holds a publish flag, an optional added flag and a step number that defaults to -1, and can
 * travel by Parcel or by Java serialization. Booleans are parceled as ints, and isAdded gets a
 * presence int before its value so that null comes back as null.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ServiceStatusEntity(
    var isPublished: Boolean = false,
    var isAdded: Boolean? = false,
    var step: Int = -1
) : Parcelable,Serializable {
    /**
     * For example, isPublished=true, isAdded=null, step=3 writes 1, 0, 3, and reading that middle
     * 0 means no value int is consumed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isPublished) 1 else 0)
        // presence flag, then value when not null
        val added = isAdded
        if (added == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (added) 1 else 0)
        }
        parcel.writeInt(step)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceStatusEntity> {
        override fun createFromParcel(parcel: Parcel): ServiceStatusEntity {
            return ServiceStatusEntity(parcel)
        }

        override fun newArray(size: Int): Array<ServiceStatusEntity?> {
            return arrayOfNulls(size)
        }
    }
}
