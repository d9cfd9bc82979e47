/*
 * Wraps two optional lists of IndexRatingModel and a total count so that a page of rating results
 * can be sent in a Parcel. Each list is written as a presence flag, a size and then each model's
 * own writeToParcel output. createFromParcel reads both lists back with IndexRatingModel.CREATOR
 * in that same order, then reads total.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class IndexRatingDataListModel(
  var list: List<IndexRatingModel>? = null,
  var items: List<IndexRatingModel>? = null,
  var total: Int = 0) : Parcelable {
  /**
   * Example: with list null, items holding two models and total 5, the parcel gets 0, then 1 and 2
   * followed by both models' data, then 5.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val item = list
    if (item == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(item.size)
      for (entity in item) {
        entity?.writeToParcel(parcel, flags)
      }
    }
    val item1 = items
    if (item1 == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(item1.size)
      for (entity in item1) {
        entity?.writeToParcel(parcel, flags)
      }
    }
    parcel.writeInt(total)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<IndexRatingDataListModel> {
    override fun createFromParcel(parcel: Parcel): IndexRatingDataListModel {
      val list: MutableList<IndexRatingModel>?
      if (parcel.readInt() == 0) {
        list = null
      } else {
        list = mutableListOf()
        val listNum = parcel.readInt()
        for (i in 0 until listNum) {
          val item = IndexRatingModel.CREATOR.createFromParcel(parcel)
          list.add(item)
        }
      }
      val items: MutableList<IndexRatingModel>?
      if (parcel.readInt() == 0) {
        items = null
      } else {
        items = mutableListOf()
        val itemsNum = parcel.readInt()
        for (j in 0 until itemsNum) {
          val item = IndexRatingModel.CREATOR.createFromParcel(parcel)
          items.add(item)
        }
      }
      // total is read last because it is written after both lists. It is kept as sent and is not
      // checked against the size of either list.
      val total = parcel.readInt()
      return IndexRatingDataListModel(list, items, total)
    }

    override fun newArray(size: Int): Array<IndexRatingDataListModel?> {
      return arrayOfNulls(size)
    }
  }
}
