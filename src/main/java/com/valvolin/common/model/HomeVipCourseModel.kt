/*
 * Pairs a lock status with a nullable list of course content entries for Parcel transport. The
 * status is written first, then a presence flag, a count and each entry through the entry's own
 * writeToParcel. CREATOR reads fields back in exactly that order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Vip会员服务-课程对象。
 *
 * @param lockStatus 模块锁定状态。
 * @param courseInfoList 课程信息集合。
 */
data class HomeVipCourseModel @JvmOverloads constructor(
    var lockStatus: Int = -1,
    var courseInfoList: List<HomeVipCardsContentInfo>? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The status comes before the list flag, and the reader must take it first too.
        parcel.writeInt(lockStatus)
        if (courseInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(courseInfoList!!.size)
            courseInfoList!!.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVipCourseModel> {
            override fun createFromParcel(parcel: Parcel): HomeVipCourseModel {
                // Named arguments still evaluate in source order, so the status is read before the
                // flag.
                return HomeVipCourseModel(
                    lockStatus = parcel.readInt(),
                    courseInfoList = if (parcel.readInt() == 0) null else ArrayList<HomeVipCardsContentInfo>()
                        .apply { repeat(parcel.readInt()) { add(HomeVipCardsContentInfo.CREATOR.createFromParcel(parcel)) } }
                )
            }

            override fun newArray(size: Int): Array<HomeVipCourseModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
