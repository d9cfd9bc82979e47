/*
 * Holds a tool entry's title, subtitle, link and image URL as nullable strings, and parcels them.
 * writeToParcel writes the four strings in declaration order, and createFromParcel reads them back
 * by position into the constructor, so the two must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TopicToolsInfo @JvmOverloads constructor(var title: String? = null,
                                                    var subTitle: String? = null,
                                                    var link: String? = null,
                                                    var imageUrl: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(link)
        dest.writeString(imageUrl)
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TopicToolsInfo> = object : Parcelable.Creator<TopicToolsInfo> {
            override fun createFromParcel(source: Parcel): TopicToolsInfo {
                // Reads are positional, so swapping two readString calls would silently swap, for
                // example, link and imageUrl. A null string written is read back as null.
                return TopicToolsInfo(source.readString(), source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<TopicToolsInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
