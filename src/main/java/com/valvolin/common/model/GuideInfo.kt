/*
 * Holds a guide's title, description, button flag, fallback text and a list of GuideItemInfo
 * entries. As a Parcelable, the private Parcel constructor must read fields in the same order that
 * writeToParcel writes them. Nested items are written inline and read back through
 * GuideItemInfo.CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 引导信息
 * @param title 标题
 * @param desc 描述
 * @param buttonDisplayStatus 按钮状态 1-展示
 * @param cannotAcquireExperienceMemberText 无法领取体验会员时的文案
 */
data class GuideInfo(
    var title: String? = null,
    var desc: String? = null,
    var buttonDisplayStatus: Int = 1,
    var cannotAcquireExperienceMemberText: String? = null,
    var items: List<GuideItemInfo>? = null
) : Parcelable, Serializable {

    /**
     * Kept out of fastjson output so this derived check adds no JSON property; with the default
     * status of 1 it returns true.
     */
    @JSONField(serialize = false)
    fun isStepOneShowPassButton() = buttonDisplayStatus == 1

    private constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readInt(),
        parcel.readString()){
        // A leading 0 means the list was null; otherwise a count follows, so an empty list comes
        // back empty rather than null.
        items = if (parcel.readInt() == 0) null else ArrayList<GuideItemInfo>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(GuideItemInfo.createFromParcel(parcel))
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeInt(buttonDisplayStatus)
        parcel.writeString(cannotAcquireExperienceMemberText)
        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { i->
                i.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GuideInfo> {
        override fun createFromParcel(parcel: Parcel): GuideInfo = GuideInfo(parcel)

        override fun newArray(size: Int): Array<GuideInfo?> = arrayOfNulls(size)
    }

}
