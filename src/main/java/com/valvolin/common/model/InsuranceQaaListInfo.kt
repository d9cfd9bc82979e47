/*
 * Holds one topic with its question-and-answer records and a selection flag, and carries them
 * through an Android Parcel by nesting each record's own write and create calls.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class InsuranceQaaListInfo(
    var topicId: Long = 0,
    var topicName: String? = null,
    var questionAnswerList: MutableList<InsuranceQaaInfo>? = null
) : Parcelable {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and it is not
     * parceled: a restored topic starts unselected.
     */
    var isSelected: Boolean = false

    /**
     * Layout is topicId, topicName, a 0/1 presence flag, then the count and each record; for two
     * records that is the long, the string, 1, 2 and the record data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(topicId)
        parcel.writeString(topicName)
        val list = questionAnswerList
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (info in list) {
                info.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InsuranceQaaListInfo> {
        override fun createFromParcel(parcel: Parcel): InsuranceQaaListInfo {
            val topicId = parcel.readLong()
            val topicName = parcel.readString()
            // A leading 0 marks a null list; otherwise the size and the items follow
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val result = ArrayList<InsuranceQaaInfo>(size)
                repeat(size) {
                    result.add(InsuranceQaaInfo.CREATOR.createFromParcel(parcel))
                }
                result
            }
            return InsuranceQaaListInfo(topicId, topicName, list)
        }

        override fun newArray(size: Int): Array<InsuranceQaaListInfo?> {
            return arrayOfNulls(size)
        }
    }
}
