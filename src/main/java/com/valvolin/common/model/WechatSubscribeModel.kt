/*
 * Mutable holder for subscription settings and display text, passed between Android components
 * through a Parcel. The creator reads fields back in exactly the order writeToParcel writes them,
 * so both sides must change together. isSubscribeBool is derived from isSubscribe and is left out
 * of fastjson serialization.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class WechatSubscribeModel(
  var appId: String? = null,
  var isSubscribe: Int = 0,
  var guideArticleUrl: String? = null,
  var middlePageUrl: String? = null,
  var title: String? = null,
  var body: List<String>? = null,
  var successfulToast: String? = null,
  var unsuccessfulToast: String? = null,
) : Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<WechatSubscribeModel> {
      override fun createFromParcel(parcel: Parcel): WechatSubscribeModel {
        // Argument positions follow the constructor's parameter order, which matches the write
        // order, so each parcel value lands in the field it came from.
        return WechatSubscribeModel(
          parcel.readString(),
          parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.createStringArrayList(),
          parcel.readString(),
          parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<WechatSubscribeModel?> {
        return arrayOfNulls(size)
      }
    }
  }


  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(appId)
    parcel.writeInt(isSubscribe)
    parcel.writeString(guideArticleUrl)
    parcel.writeString(middlePageUrl)
    parcel.writeString(title)
    parcel.writeStringList(body)
    parcel.writeString(successfulToast)
    parcel.writeString(unsuccessfulToast)
  }

  /**
   * Only 1 counts as subscribed; 0, 2 or any other value gives false.
   */
  @get:JSONField(serialize = false)
  val isSubscribeBool: Boolean
    get() = isSubscribe == 1
}
