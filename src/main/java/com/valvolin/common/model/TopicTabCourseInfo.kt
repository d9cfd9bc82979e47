/*
 * Carries a course entry's two ids and three optional text fields across Android Parcels.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TopicTabCourseInfo @JvmOverloads constructor(
    var tabId: Long = 0,
    var courseId: Long = 0,
    var name: String? = null,
    var desc: String? = null,
    var redirectUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, longs first and then strings. createFromParcel
     * reads them back by position in that same order, so adding or reordering a field means
     * changing both sides together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(tabId)
        parcel.writeLong(courseId)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(redirectUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TopicTabCourseInfo> {
            // readString returns null where null was written, so absent text stays null.
            override fun createFromParcel(parcel: Parcel): TopicTabCourseInfo {
                return TopicTabCourseInfo(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<TopicTabCourseInfo?> = arrayOfNulls(size)
        }
    }
}
