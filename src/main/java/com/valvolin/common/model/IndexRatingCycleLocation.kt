/*
 * Carries a rating cycle location through Android parcels: a name, a value, a description and an
 * Int current that defaults to 0. writeToParcel writes the three strings and then current, and
 * createFromParcel must read them in exactly that order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class IndexRatingCycleLocation(
  var name: String ?= null,
  var value: String? = null,
  var description: String? = null,
  var current: Int=0
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(value)
    parcel.writeString(description)
    parcel.writeInt(current)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Naming the companion object CREATOR gives the class the static CREATOR field that the Android
   * framework looks up to rebuild instances.
   */
  companion object CREATOR : Parcelable.Creator<IndexRatingCycleLocation> {
    override fun createFromParcel(parcel: Parcel): IndexRatingCycleLocation {
      val name = parcel.readString()
      val value = parcel.readString()
      val description = parcel.readString()
      val current = parcel.readInt()
      return IndexRatingCycleLocation(name,value, description, current)
    }

    override fun newArray(size: Int): Array<IndexRatingCycleLocation?> {
      return arrayOfNulls(size)
    }
  }
}
