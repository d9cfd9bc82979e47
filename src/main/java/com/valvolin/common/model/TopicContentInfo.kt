/*
 * Describes one topic content entry and moves it across Android Parcels by hand. writeToParcel
 * writes the scalar fields first, then the nested objects, and CREATOR.createFromParcel reads them
 * back in exactly that order, so adding, removing or reordering a field means changing both
 * together. Before feed, course and info it writes an int flag, 0 for null or 1 for present, and
 * then writes the object inline through its own writeToParcel. live goes through writeParcelable
 * instead. equals and hashCode cover all ten constructor fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TopicContentInfo @JvmOverloads constructor(
        var topicId: Long = 0L,
        var tabId: String? = null,
        var name: String? = null,
        var type: Int = 0,
        var isDefault: Int = 0,
        var feed: FeedDataInfo? = null,
        var live: LiveListItemDataModel? = null,
        var course: TopicContentCourseInfo? = null,
        var info: TopicContentItemInfo? = null,
        var redirectUrl: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicContentInfo> = object : Parcelable.Creator<TopicContentInfo> {
            override fun createFromParcel(parcel: Parcel): TopicContentInfo {
                // Arguments are read in the order writeToParcel wrote them; for feed, course and
                // info the flag int is consumed first, and the nested creator is only called when
                // it is nonzero.
                return TopicContentInfo(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else FeedDataInfo.CREATOR.createFromParcel(parcel),
                        parcel.readParcelable<LiveListItemDataModel>(TopicContentInfo::class.java.classLoader),
                        if (parcel.readInt() == 0) null else TopicContentCourseInfo.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else TopicContentItemInfo.CREATOR.createFromParcel(parcel),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<TopicContentInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(topicId)
        dest.writeString(tabId)
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeInt(isDefault)
        if (feed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            feed!!.writeToParcel(dest, flags)
        }
        // live has no separate flag; it pairs with readParcelable, which uses this class's class
        // loader on the read side.
        dest.writeParcelable(live, flags)
        if (course == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            course!!.writeToParcel(dest, flags)
        }
        if (info == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            info!!.writeToParcel(dest, flags)
        }
        dest.writeString(redirectUrl)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TopicContentInfo){
            return false
        }
        if (topicId != other.topicId) {
            return false
        }
        if (tabId != other.tabId ) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (isDefault != other.isDefault) {
            return false
        }
        if (feed != other.feed) {
            return false
        }
        if (live != other.live) {
            return false
        }
        if (course != other.course) {
            return false
        }
        if (info != other.info) {
            return false
        }
        if (redirectUrl != other.redirectUrl) {
            return false
        }
        return true
    }

    /**
     * Starts from topicId's Long hash and folds in each later field as 31 * result + field, with a
     * null reference adding 0. With topicId 1 and everything else 0 or null, the result is 1
     * multiplied by 31 nine times, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = topicId.hashCode()
        result = 31 * result + (tabId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + isDefault
        result = 31 * result + (feed?.hashCode() ?: 0)
        result = 31 * result + (live?.hashCode() ?: 0)
        result = 31 * result + (course?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + (redirectUrl?.hashCode() ?: 0)
        return result
    }
}
