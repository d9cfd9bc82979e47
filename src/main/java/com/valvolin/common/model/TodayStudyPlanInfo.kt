/*
 * Today's study plan: completed and total task counts, more-courses link and label, a title and an
 * optional task list. It is Parcelable field by field, with the task list written as a presence
 * flag, a count and then each mission inline. isValid tells callers whether the plan has anything
 * to show.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class TodayStudyPlanInfo(
    //当前已完成任务个数
    var currentCompleteCount: Int = 0,
    //任务总个数
    var totalNeedCompleteCount: Int = 0,
    //更多课程跳转url
    var moreCourseRedirectUrl: String? = null,
    //更多课程txt
    var moreCourseText: String? = null,
    //计划标题文案
    var planTitleText: String? = null,
    //任务列表
    var taskList: List<TodayStudyPlanMissionInfo>? = null,
) : Parcelable {

    /**
     * Keeps fastjson from treating this is-prefixed method as a property and writing it out as a
     * field.
     */
    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // Needs both a positive total and at least one task: total 3 with an empty list gives
        // false, and total 0 with two tasks also gives false.
        return totalNeedCompleteCount > 0 && !taskList.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentCompleteCount)
        parcel.writeInt(totalNeedCompleteCount)
        parcel.writeString(moreCourseRedirectUrl)
        parcel.writeString(moreCourseText)
        parcel.writeString(planTitleText)
        // Writes 0 for a null list and 1 followed by data otherwise, so null and empty lists
        // survive the round trip as different values.
        if (taskList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val size = taskList!!.size
            // The size goes before the elements so the reader knows how many missions to read
            // back.
            parcel.writeInt(size)
            taskList?.forEach { info ->
                info.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TodayStudyPlanInfo> {
        override fun createFromParcel(parcel: Parcel): TodayStudyPlanInfo {
            // Reads follow writeToParcel's order: two ints, three strings, then the list block.
            return TodayStudyPlanInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val newSize = parcel.readInt()
                    // Pre-sizes the list and reads exactly newSize missions; a stored size of 3
                    // reads three consecutive mission records.
                    ArrayList<TodayStudyPlanMissionInfo>(newSize).apply {
                        for (index in 0 until newSize) {
                            this.add(TodayStudyPlanMissionInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<TodayStudyPlanInfo?> {
            return arrayOfNulls(size)
        }
    }

}
