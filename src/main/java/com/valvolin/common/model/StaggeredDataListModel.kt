/*
 * Wraps a nullable list of StaggeredInfo so it can pass through a Parcel or Java serialization.
 * writeToParcel writes a presence flag, then the size, then each item through the item's own
 * writeToParcel. CREATOR reads back the same sequence, so the two must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class StaggeredDataListModel(
        var items: List<StaggeredInfo>? = null
) : Parcelable, Serializable {

   override fun describeContents(): Int {
      return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      val items = items
      // A null list writes only the flag 0. An empty list writes 1 and then size 0, so the two
      // cases stay apart after a round trip.
      if (items == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(items.size)
         for (info in items) {
            info.writeToParcel(parcel, flags)
         }
      }
   }

   override fun toString(): String {
      return "StaggeredDataListModel(items=$items)"
   }

   /**
    * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
    * needs.
    */
   companion object CREATOR : Parcelable.Creator<StaggeredDataListModel> {
      override fun createFromParcel(parcel: Parcel): StaggeredDataListModel {
         // A flag of 0 rebuilds null rather than an empty list.
         val items = if (parcel.readInt() == 0) {
            null
         } else {
            val size = parcel.readInt()
            ArrayList<StaggeredInfo>(size).apply {
               repeat(size) { add(StaggeredInfo.CREATOR.createFromParcel(parcel)) }
            }
         }
         return StaggeredDataListModel(items)
      }

      override fun newArray(size: Int): Array<StaggeredDataListModel?> {
         return arrayOfNulls(size)
      }
   }
}
