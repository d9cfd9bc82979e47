/*
 * Bundles an activity's base info, image URL, gift list, share info and theme info into one
 * Parcelable that can be passed between Android components. writeToParcel and the Parcel
 * constructor must mirror each other: both handle base info, image URL, items, share info and
 * theme info in that order. Each nested value is written and read by its own type's writeToParcel
 * and CREATOR, so a change to a nested layout only needs both sides of that type kept in step. The
 * Android framework rebuilds instances through CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 *  活动实体类
 */
data class XbActivityModel(
    var baseActivityInfo: XbActivityBaseInfo? = null,
    var imageUrl: String? = null,
    var items: List<XbActivityPresenterInfo>? = null,
    var shareInfo: XbActivityShareInfo? = null,
    var themeInfo: XbActivityThemeUIInfo? = null
) : Parcelable {
    // Each nullable value is preceded by a 0/1 presence flag; the list also carries its size
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else XbActivityBaseInfo.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<XbActivityPresenterInfo>(size).apply {
                // Each element is read by XbActivityPresenterInfo.CREATOR, so it consumes exactly
                // the fields that XbActivityPresenterInfo.writeToParcel wrote for that element.
                repeat(size) { add(XbActivityPresenterInfo.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else XbActivityShareInfo.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else XbActivityThemeUIInfo.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The property is copied to a local val because Kotlin cannot smart-cast a mutable var
        // property to non-null after the check.
        val baseActivityInfo = baseActivityInfo
        if (baseActivityInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            baseActivityInfo.writeToParcel(parcel, flags)
        }
        // The image URL needs no presence flag, because writeString and readString carry null
        // themselves.
        parcel.writeString(imageUrl)
        val items = items
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes after the flag and before the elements, matching the read order. For
            // example, an empty list writes 1 then 0 and reads back as an empty list, not null.
            parcel.writeInt(items.size)
            for (info in items) {
                info.writeToParcel(parcel, flags)
            }
        }
        val shareInfo = shareInfo
        if (shareInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            shareInfo.writeToParcel(parcel, flags)
        }
        val themeInfo = themeInfo
        if (themeInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            themeInfo.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<XbActivityModel> {
        override fun createFromParcel(parcel: Parcel): XbActivityModel {
            return XbActivityModel(parcel)
        }

        override fun newArray(size: Int): Array<XbActivityModel?> {
            return arrayOfNulls(size)
        }
    }

}
