/*
 * Pairs an optional SearchResultDealItemInfo with two highlight strings and parcels them in order:
 * a presence flag, the nested item's data when present, then highlight and highlight1.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultDealInfo(
    var result: SearchResultDealItemInfo? = null,
    var highlight: String? = null,
    var highlight1: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The 0 or 1 flag before result lets the reader detect a null item without calling the nested
     * creator. The two strings must come after the item's data to match the read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(highlight)
        parcel.writeString(highlight1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultDealInfo> =
            object : Parcelable.Creator<SearchResultDealInfo> {
                override fun createFromParcel(source: Parcel): SearchResultDealInfo {
                    // Reads the flag, the nested item and the strings in write order, so a null
                    // result skips straight to the two strings.
                    return SearchResultDealInfo(
                        if (source.readInt() == 0) null else SearchResultDealItemInfo.CREATOR.createFromParcel(
                            source
                        ),
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<SearchResultDealInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
