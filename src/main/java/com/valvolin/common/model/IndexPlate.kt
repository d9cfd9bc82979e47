/*
 * Holds one index plate entry that is parsed from JSON with fastjson and passed between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so adding, removing or reordering a
 * field means changing both together. Follow state is an Int: 1 means followed, and -1, the
 * default, means no follow status was supplied.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class IndexPlate(
  var symbol: String? = null,
  var code: String? = null,
  var simpleName: String? = null,
  var showName: String? = null,
  var plateName: String? = null,
  var link: String? = null,
  var followStatus: Int = -1,
  var productLogoUrl: String? = null,// 产品logo
  var tags: List<DealProductCodeTagData>? = null // tag 数据
) : Parcelable {

  /**
   * Marked non-serializable so fastjson does not write this is-method out as an extra JSON field.
   * It is true only for followStatus 1, so 0 and -1 both give false.
   */
  @JSONField(serialize = false)
  fun isFollowed() = followStatus == 1

  @JSONField(serialize = false)
  fun isNoFollowStatusData() = followStatus == -1

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(symbol)
    parcel.writeString(code)
    parcel.writeString(simpleName)
    parcel.writeString(showName)
    parcel.writeString(plateName)
    parcel.writeString(link)
    parcel.writeInt(followStatus)
    parcel.writeString(productLogoUrl)
    // Tags are written as a presence flag (0 for null, 1 otherwise), then the count, then each
    // tag's own parcel data, so a null list and an empty list read back differently.
    val item = tags
    if (item == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(item.size)
      for (entity in item) {
        entity?.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<IndexPlate> {
    override fun createFromParcel(parcel: Parcel): IndexPlate {
      val symbol = parcel.readString()
      val code = parcel.readString()
      val simpleName = parcel.readString()
      val showName = parcel.readString()
      val plateName = parcel.readString()
      val link = parcel.readString()
      val followStatus = parcel.readInt()
      val productLogoUrl = parcel.readString()
      val tags: MutableList<DealProductCodeTagData>?
      if (parcel.readInt() == 0) {
        tags = null
      } else {
        tags = mutableListOf()
        val tagNum = parcel.readInt()
        for (i in 0 until tagNum) {
          val tag = DealProductCodeTagData.CREATOR.createFromParcel(parcel)
          tags.add(tag)
        }
      }

      return IndexPlate(
        symbol,
        code,
        simpleName,
        showName,
        plateName,
        link,
        followStatus,
        productLogoUrl,
        tags
      )
    }

    override fun newArray(size: Int): Array<IndexPlate?> {
      return arrayOfNulls(size)
    }
  }
}
