/*
 * Parcels a button's content, icon and link strings plus an optional enable flag, and CREATOR
 * reads the three strings and the flag back in write order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class PageButtonModel(var content: String? = null,
                      var icon: String? = null,
                      var link: String? = null,
                      var enable: Boolean? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeString(icon)
        writeString(link)
        // The branch runs before the outer writeInt. So a set flag writes 1 then its value (false
        // gives 1, 0), while null writes a single 0, and the reader's first readInt tells the two
        // cases apart.
        writeInt(if (enable == null) 0 else {
            writeInt(1)
            if (enable!!) 1 else 0
        })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageButtonModel> = object : Parcelable.Creator<PageButtonModel> {
            override fun createFromParcel(source: Parcel): PageButtonModel = PageButtonModel(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt() != 0
            )
            override fun newArray(size: Int): Array<PageButtonModel?> = arrayOfNulls(size)
        }
    }

}
