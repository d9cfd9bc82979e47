/*
 * Parcelable wrapper around an optional TodayStudyPlanInfo. It writes a presence marker and then
 * the nested fields inline, not as a separately tagged Parcelable. The reader relies on that
 * layout.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TodayStudyPlanDataModel(
    var todayPlanModule: TodayStudyPlanInfo? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 or 1 tells the reader whether nested data follows; without it a null module
        // could not be told apart from the next value in the parcel.
        if (todayPlanModule == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            todayPlanModule!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TodayStudyPlanDataModel> {
        override fun createFromParcel(parcel: Parcel): TodayStudyPlanDataModel {
            return TodayStudyPlanDataModel(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // Reads the nested fields straight from the current parcel position, matching
                    // how writeToParcel appended them without a class marker.
                    TodayStudyPlanInfo.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<TodayStudyPlanDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
