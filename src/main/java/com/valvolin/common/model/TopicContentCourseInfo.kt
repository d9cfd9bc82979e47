/*
 * Holds a course product's id, title and two description strings so they can be passed between
 * Android components through a Parcel. @JvmOverloads lets Java callers use shorter constructors
 * that fill the missing trailing fields with defaults.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmOverloads

data class TopicContentCourseInfo @JvmOverloads constructor(
    var courseProductId: Long = 0,
    var simpleDesc: String? = null,
    var productDesc: String? = null,
    var title: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * This write order must match the argument order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeLong(courseProductId)
        writeString(simpleDesc)
        writeString(productDesc)
        writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TopicContentCourseInfo> {
            override fun createFromParcel(parcel: Parcel): TopicContentCourseInfo {
                // The three strings are read by position only, so swapping two of them here would
                // silently exchange their values.
                return TopicContentCourseInfo(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<TopicContentCourseInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
