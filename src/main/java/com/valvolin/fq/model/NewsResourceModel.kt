/*
 * Holds one news item's id, title, short description, body and image URL, and can be passed
 * between Android components either as a Serializable or through a Parcel. Reading a Parcel in
 * CREATOR must mirror the write order in writeToParcel.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import kotlin.jvm.JvmOverloads

data class NewsResourceModel @JvmOverloads constructor (
        var id: Long = 0,
        var title: String?=null,
        var simpleDesc: String?=null,
        var content: String?=null,
        var imageUrl: String?=null
):Serializable, Parcelable{
        companion object{
                /**
                 * JvmField exposes CREATOR as a static field, which Android's Parcelable handling
                 * looks up by that exact name.
                 */
                @JvmField
                val CREATOR=object:Parcelable.Creator<NewsResourceModel>{
                        // Reads in the order writeToParcel writes: the long id, then title,
                        // simpleDesc, content and imageUrl. Reordering either side shifts every
                        // value into the wrong property.
                        override fun createFromParcel(parcel: Parcel): NewsResourceModel=NewsResourceModel(
                                parcel.readLong(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString()
                        )

                        override fun newArray(size: Int): Array<NewsResourceModel?> = arrayOfNulls(size)

                }
        }

        /**
         * Zero means no file descriptors are written.
         */
        override fun describeContents(): Int =0

        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeLong(id)
                out.writeString(title)
                out.writeString(simpleDesc)
                out.writeString(content)
                out.writeString(imageUrl)
        }
}
