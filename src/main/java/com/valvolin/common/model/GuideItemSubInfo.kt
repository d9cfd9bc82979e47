/*
 * Holds the detail shown inside a guide entry: title, description, image URL, label and a list of
 * texts. GuideItemInfo parcels it inline, so its read order and write order must stay aligned.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 引导信息item内的详细信息
 * @param title 标题
 * @param desc 描述
 * @param imgUrl 图片地址
 * @param serviceLabel 业务标签
 * @param serviceTextList 业务文字列表
 */
data class GuideItemSubInfo(
    var title: String? = null,
    var desc: String? = null,
    var imgUrl: String? = null,
    var serviceLabel: String? = null,
    var serviceTextList: List<String>? = null
) : Parcelable, Serializable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(imgUrl)
        parcel.writeString(serviceLabel)
        // writeStringList records a null list as -1, which createStringArrayList reads back as
        // null, so null and empty lists stay distinct.
        parcel.writeStringList(serviceTextList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GuideItemSubInfo> {
        override fun createFromParcel(parcel: Parcel): GuideItemSubInfo {
            return GuideItemSubInfo(parcel)
        }

        override fun newArray(size: Int): Array<GuideItemSubInfo?> = arrayOfNulls(size)
    }
}
