/*
 * Describes one index rating: identity strings, a rank, a cycle location code with its text,
 * rating item lists, linked articles and a timestamp. It is parsed from JSON with fastjson and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR handle the fields
 * in one fixed order, and each nullable list or article is preceded by a 0/1 presence flag. The
 * companion also turns a cycle location code into an unknown check and a drawable resource, and
 * both treat only codes 1 to 5 as known.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.R

class IndexRatingModel(
  var symbol: String? = null,
  var code: String? = null,
  var simpleName: String? = null,
  var plateName: String? = null,
  var link: String? = null,
  var rank: Int = 0,
  var cycleLocation: Int = 0,
  var cycleLocationText: String? = null,
  var investmentPoints: String? = null,
  var text: List<IndexAnalysisRatingItemModel>? = null,
  var article: ArticleInfo? = null,
  var timestamp: Long = 0,
  var timestampStr: String? = null,
  var ratingArticleInfo: ArticleInfo? = null,
  var list: List<IndexAnalysisRatingItemModel>? = null
) : Parcelable {

  /**
   * Excluded from fastjson output. It is true only when list has at least one item,
   * cycleLocationText is non-empty and cycleLocation is above 0, so a null list, empty text or a
   * code of 0 each make it false.
   */
  @JSONField(serialize = false)
  fun isStockPageValid(): Boolean {
    return (list?.isNotEmpty() == true) && (cycleLocationText?.isNotEmpty() == true) && cycleLocation > 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(symbol)
    parcel.writeString(code)
    parcel.writeString(simpleName)
    parcel.writeString(plateName)
    parcel.writeString(link)
    parcel.writeInt(rank)
    parcel.writeInt(cycleLocation)
    parcel.writeString(cycleLocationText)
    parcel.writeString(investmentPoints)
    val item = text
    if (item == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(item.size)
      for (entity in item) {
        entity?.writeToParcel(parcel, flags)
      }
    }
    // An article is a single object, so after a flag of 1 only ArticleInfo's own parcel data
    // follows, with no count. ArticleInfo.CREATOR must read exactly what its writeToParcel writes,
    // or every later field is read from the wrong position.
    val item1 = article
    if (item1 == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      item1.writeToParcel(parcel, flags)
    }
    parcel.writeLong(timestamp)
    parcel.writeString(timestampStr)
    val item2 = ratingArticleInfo
    if (item2 == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      item2.writeToParcel(parcel, flags)
    }
    val item3 = list
    if (item3 == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(item3.size)
      for (entity in item3) {
        entity?.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<IndexRatingModel> = object : Parcelable.Creator<IndexRatingModel> {
      override fun createFromParcel(parcel: Parcel): IndexRatingModel {
        val symbol = parcel.readString()
        val code = parcel.readString()
        val simpleName = parcel.readString()
        val plateName = parcel.readString()
        val link = parcel.readString()
        val rank = parcel.readInt()
        val cycleLocation = parcel.readInt()
        val locationText = parcel.readString()
        val investmentPoints = parcel.readString()
        val text: MutableList<IndexAnalysisRatingItemModel>?
        if (parcel.readInt() == 0) {
          text = null
        } else {
          text = mutableListOf()
          val itemsNum = parcel.readInt()
          for (j in 0 until itemsNum) {
            val item = IndexAnalysisRatingItemModel.CREATOR.createFromParcel(parcel)
            text.add(item)
          }
        }
        val article: ArticleInfo?
        if (parcel.readInt() == 0) {
          article = null
        } else {
          article = ArticleInfo.CREATOR.createFromParcel(parcel)
        }
        // timestamp and timestampStr sit between the two article blocks here, matching the order
        // in writeToParcel.
        val timestamp = parcel.readLong()
        val timestampStr = parcel.readString()
        val ratingArticleInfo: ArticleInfo?
        if (parcel.readInt() == 0) {
          ratingArticleInfo = null
        } else {
          ratingArticleInfo = ArticleInfo.CREATOR.createFromParcel(parcel)
        }
        val list: MutableList<IndexAnalysisRatingItemModel>?
        if (parcel.readInt() == 0) {
          list = null
        } else {
          list = mutableListOf()
          val listNum = parcel.readInt()
          for (h in 0 until listNum) {
            val item = IndexAnalysisRatingItemModel.CREATOR.createFromParcel(parcel)
            list.add(item)
          }
        }
        return IndexRatingModel(
          symbol,
          code,
          simpleName,
          plateName,
          link,
          rank,
          cycleLocation,
          locationText,
          investmentPoints,
          text,
          article,
          timestamp,
          timestampStr,
          ratingArticleInfo,
          list
        )
      }

      override fun newArray(size: Int): Array<IndexRatingModel?> {
        return arrayOfNulls(size)
      }
    }

    fun isCycleLocationUnKnown(cycleLocation: Int = 0): Boolean {
      // Codes 1 through 5 return false. Zero, negative values and 6 or above return true, which is
      // the same set that cycleLocationImageResId maps to the unknown icon.
      return when(cycleLocation) {
        1,2,3,4,5 -> false
        else -> true
      }
    }

    fun cycleLocationImageResId(cycleLocation: Int = 0): Int {
      // Example: 2 and 3 both give icon_stock_place_03, 5 gives icon_stock_place_01, and 0 falls
      // through to icon_stock_place_unknown.
      return when (cycleLocation) {
        1 -> R.drawable.icon_stock_place_02
        2 -> R.drawable.icon_stock_place_03
        3 -> R.drawable.icon_stock_place_03
        4 -> R.drawable.icon_stock_place_04
        5 -> R.drawable.icon_stock_place_01
        else -> R.drawable.icon_stock_place_unknown
      }
    }
  }
}
