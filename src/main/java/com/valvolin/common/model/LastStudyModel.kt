/*
 * Carries a last-study entry that fastjson can map and Android can pass in a Parcel. writeToParcel
 * and CREATOR must use the same field order because a parcel stores values only by position.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class LastStudyModel(var iconUrl: String? = null,
                          var text: String? = null,
                          var buttonText: String? = null,
                          var redirectUrl: String? = null,
                          var lastLearningAt: Long = 0) : Parcelable {

    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // Valid only when both text and redirectUrl contain a non-whitespace character. The
        // annotation keeps this check out of the JSON output.
        return !text.isNullOrBlank() && !redirectUrl.isNullOrBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iconUrl)
        dest.writeString(text)
        dest.writeString(buttonText)
        dest.writeString(redirectUrl)
        dest.writeLong(lastLearningAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastStudyModel> = object : Parcelable.Creator<LastStudyModel> {
            override fun createFromParcel(`in`: Parcel): LastStudyModel {
                // Reads values in the order writeToParcel wrote them: four strings, then the long.
                return LastStudyModel(
                    `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(), `in`.readLong()
                )
            }

            override fun newArray(size: Int): Array<LastStudyModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
