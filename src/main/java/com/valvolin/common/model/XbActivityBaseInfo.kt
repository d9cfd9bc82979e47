/*
 * Mutable activity record with timing, naming and status fields, passed between Android components
 * as a Parcel. writeToParcel writes three longs, then three strings, then two ints, and the
 * creator reads them back in that same sequence. Adding or reordering a field means editing both
 * sides and the constructor order together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class XbActivityBaseInfo(
  var activityId: Long = 0,
  var beginTime: Long = 0,
  var endTime: Long = 0,
  var name: String? = null,
  var owner: String? = null,
  var regulation: String? = null,
  var status: Int = 0,
  var templateType: Int = 0,
): Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<XbActivityBaseInfo> {
      override fun createFromParcel(parcel: Parcel): XbActivityBaseInfo {
        return XbActivityBaseInfo(
          parcel.readLong(),
          parcel.readLong(),
          parcel.readLong(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt(),
          parcel.readInt()
        )
      }

      override fun newArray(size: Int): Array<XbActivityBaseInfo?> {
        return arrayOfNulls(size)
      }
    }
  }


  /**
   * Returns 0 because no field holds a file descriptor.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(activityId)
    parcel.writeLong(beginTime)
    parcel.writeLong(endTime)
    parcel.writeString(name)
    parcel.writeString(owner)
    parcel.writeString(regulation)
    parcel.writeInt(status)
    parcel.writeInt(templateType)
  }
}
