/*
 * Describes one guide entry: its id, name, text, colour strings, icon URL and an optional
 * GuideItemSubInfo. The private Parcel constructor reads fields in the same order that
 * writeToParcel writes them. The sub-info is embedded inline after a presence flag rather than
 * written as a self-describing Parcelable.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 引导信息里面item
 * @param id id
 * @param name 名字
 * @param desc 描述
 * @param startColor 渐变色起始色
 * @param endColor 渐变结束色
 * @param shadowColor 阴影颜色
 * @param iconUrl icon图片url
 * @param consequence 子信息
 */
data class GuideItemInfo(
    var id: Long = 0,
    var name: String? = null,
    var desc: String? = null,
    var startColor: String? = null,
    var endColor: String? = null,
    var shadowColor: String? = null,
    var iconUrl: String? = null,
    var consequence: GuideItemSubInfo? = null
) : Parcelable, Serializable {
    /**
     * The argument order must match writeToParcel exactly; a mismatch shifts every later read,
     * including the rest of the parent GuideInfo item list in the same parcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else GuideItemSubInfo.createFromParcel(
            parcel
        )
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(startColor)
        parcel.writeString(endColor)
        parcel.writeString(shadowColor)
        parcel.writeString(iconUrl)
        // Writes 1 followed by the sub-info's own fields, or only 0 when it is absent; the reader
        // checks this flag before calling GuideItemSubInfo.CREATOR.
        consequence?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GuideItemInfo> {
        override fun createFromParcel(parcel: Parcel): GuideItemInfo = GuideItemInfo(parcel)

        override fun newArray(size: Int): Array<GuideItemInfo?> = arrayOfNulls(size)
    }
}
