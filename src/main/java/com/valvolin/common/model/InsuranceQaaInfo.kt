/*
 * Holds one question with its answer and the answerer's details, and carries it through an Android
 * Parcel as a flat run of values.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class InsuranceQaaInfo(
    var answerContent: String? = null,
    var answerNickname: String? = null,
    var answerHeadImgUrl: String? = null,
    var answerCreatedAt: Long = 0,
    var answerId: Long = 0,
    var id: Long = 0,
    var questionTitle: String? = null,
    var questionContent: String? = null
) : Parcelable {

    /**
     * Writes three strings, three longs, then two strings; createFromParcel reads by position in
     * the same order, so adding or reordering a field must change both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answerContent)
        parcel.writeString(answerNickname)
        parcel.writeString(answerHeadImgUrl)
        parcel.writeLong(answerCreatedAt)
        parcel.writeLong(answerId)
        parcel.writeLong(id)
        parcel.writeString(questionTitle)
        parcel.writeString(questionContent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InsuranceQaaInfo> {
        override fun createFromParcel(parcel: Parcel): InsuranceQaaInfo {
            // Arguments follow the constructor order, which matches the write order; a null string
            // written by writeString reads back as null.
            return InsuranceQaaInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InsuranceQaaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
