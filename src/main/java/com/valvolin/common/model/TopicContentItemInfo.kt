/*
 * Carries a topic id, tab id and name, and writes and reads them as a Parcel in the fixed order
 * long, string, string, so writeToParcel and createFromParcel must change together. equals and
 * hashCode compare the same three fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TopicContentItemInfo @JvmOverloads constructor(
        var topicId: Long = 0L,
        var tabId: String? = null,
        var name: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicContentItemInfo> = object : Parcelable.Creator<TopicContentItemInfo> {
            // A string written as null by writeString comes back as null from readString, which
            // fits the nullable tabId and name.
            override fun createFromParcel(parcel: Parcel): TopicContentItemInfo {
                return TopicContentItemInfo(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TopicContentItemInfo?> {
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
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TopicContentItemInfo){
            return false
        }
        if (topicId != other.topicId) {
            return false
        }
        if (tabId != other.tabId) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return true
    }

    /**
     * With topicId 1 and both strings null, the Long hash is 1, then 31 * 1 + 0 = 31, then 31 * 31
     * + 0 = 961.
     */
    override fun hashCode(): Int {
        var result = topicId.hashCode()
        result = 31 * result + (tabId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }
}
