/*
 * Holds the colors, image URLs, title and ID of an activity theme, and can be passed between
 * Android components as a Parcelable. writeToParcel writes the nine properties in one fixed order,
 * and CREATOR.createFromParcel reads them back in the same order through the constructor, so the
 * two sequences must always change together. newArray gives the platform a typed array filled with
 * nulls.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 活动主题UI数据
 * @property themeId Long 主题ID
 * @property title String? 标题
 * @property backgroundColor String? 背景色（#FFFFFF）
 * @property singleImageUrl String? 单个活动的图片
 * @property imageUrl String? 多个活动的图片
 * @property buttonColor String? 多个活动按钮文字背景
 * @property buttonInfoColor String? 多个活动按钮描述
 * @property singleButtonColor String? 单个活动按钮文字背景
 * @property singleButtonInfoColor String? 单个活动按钮描述
 */
data class XbActivityThemeUIInfo(
    var backgroundColor: String? = null,
    var buttonColor: String? = null,
    var buttonInfoColor: String? = null,
    var imageUrl: String? = null,
    var singleButtonColor: String? = null,
    var singleButtonInfoColor: String? = null,
    var singleImageUrl: String? = null,
    var themeId: Long = 0L,
    var title: String? = null,
) : Parcelable {

    /**
     * Every string property may be null; Parcel.writeString records a null, and readString then
     * returns null on the reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundColor)
        parcel.writeString(buttonColor)
        parcel.writeString(buttonInfoColor)
        parcel.writeString(imageUrl)
        parcel.writeString(singleButtonColor)
        parcel.writeString(singleButtonInfoColor)
        parcel.writeString(singleImageUrl)
        // themeId is the only non-string value and is written eighth; reading it at any other
        // position would shift every value after it.
        parcel.writeLong(themeId)
        parcel.writeString(title)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<XbActivityThemeUIInfo> {
        override fun createFromParcel(parcel: Parcel): XbActivityThemeUIInfo {
            // These positional arguments follow the constructor order, which matches the write
            // order in writeToParcel one for one.
            return XbActivityThemeUIInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<XbActivityThemeUIInfo?> {
            return arrayOfNulls(size)
        }
    }

}
