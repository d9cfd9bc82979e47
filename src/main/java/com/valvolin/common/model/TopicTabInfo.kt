/*
 * Holds one topic tab's id, name, type code, default flag and up to four optional sections (feed,
 * course, market, tool), and lets it be passed between Android components as a Parcelable.
 * writeToParcel writes the scalar fields in declaration order. For each section it then writes a
 * 0/1 presence marker, followed by that section's own parcel data when present.
 * CREATOR.createFromParcel reads the same sequence back in the same order. The two methods must
 * change in lockstep, since adding, removing or reordering a field on one side shifts every later
 * read.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TopicTabInfo @JvmOverloads constructor(
        var topicId: Long = 0L,
        var tabId: String? = null,
        var name: String? = null,
        var type: Int = 0,
        var isDefault: Int = 0,
        var feed: TopicTabFeedInfo? = null,
        var course: TopicTabCourseInfo? = null,
        var market: TopicTabProductInfo? = null,
        var tool: TopicToolsKeyInfo? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(topicId)
        parcel.writeString(tabId)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeInt(isDefault)
        // A null section writes only the marker 0, and a non-null one writes 1 and then its own
        // data. With feed null and course set, the parcel holds 0, then 1, then course's fields.
        if (feed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            feed?.writeToParcel(parcel, flags)
        }
        if (course == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            course?.writeToParcel(parcel, flags)
        }
        if (market == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            market?.writeToParcel(parcel, flags)
        }

        if (tool == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tool?.writeToParcel(parcel, flags)
        }
    }

    companion object {

        const val TAB_UNKNOWN = 0
        const val TAB_FEED = 1
        const val TAB_COURSE = 2
        const val TAB_TOOLS = 3
        const val TAB_PRODUCT = 4
        const val TAB_LIVE = 5

        @JvmField
        val CREATOR: Parcelable.Creator<TopicTabInfo> = object : Parcelable.Creator<TopicTabInfo> {
            override fun createFromParcel(parcel: Parcel): TopicTabInfo {
                // Kotlin evaluates arguments left to right, so each readInt marker is consumed
                // just before the section it guards, mirroring the write order.
                return TopicTabInfo(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else TopicTabFeedInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else TopicTabCourseInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else TopicTabProductInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else TopicToolsKeyInfo.CREATOR.createFromParcel(parcel))
            }

            // Used when unparcelling arrays of this type; every slot starts as null.
            override fun newArray(size: Int): Array<TopicTabInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
