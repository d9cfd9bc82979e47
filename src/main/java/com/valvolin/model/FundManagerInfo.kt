/*
 * Holds one fund manager's identifiers, dates, text and two Double return figures, and flattens
 * them into an Android Parcel. writeToParcel emits the fields in declaration order, and the Parcel
 * constructor reads them back in that same order, so the two must always change together. Strings
 * are written directly, while each nullable Long, Double or Boolean is preceded by an int flag: 0
 * for null, 1 for present. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FundManagerInfo(// 基金经理编码
    val personCode: String?,// 基金经理名称
    val personName: String?,// 变动日期（更新时间）
    val changeDate: Long?,// 上岗日期
    val postsDate: Long?,// 离任日期
    val endDate: Long?,// 经理简介
    val resume: String?,// 历史任职回报
    val careerReturn: Double?,// 历史年均回报
    val avgYearReturn: Double?, // 头像地址
    val headImageUrl: String?,
    val introduction: String?, // 当前是否任职
    val isposition: Boolean?
) : Parcelable {
    /**
     * Kotlin evaluates arguments left to right, so each readInt flag is consumed just before the
     * value it guards. A 0 flag skips that value's read entirely.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else if (parcel.readInt() == 0) false else true
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(personCode)
            writeString(personName)
            if (changeDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(changeDate)
            }
            if (postsDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(postsDate)
            }
            if (endDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(endDate)
            }
            writeString(resume)
            if (careerReturn == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(careerReturn)
            }
            if (avgYearReturn == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(avgYearReturn)
            }
            writeString(headImageUrl)
            writeString(introduction)
            // When isposition is present it takes two ints: the flag 1, then 1 for true or 0 for
            // false. For example, true writes 1,1 and null writes just 0. The reader treats any
            // nonzero second int as true.
            if (isposition == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isposition) 1 else 0)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field the platform looks up to
     * unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<FundManagerInfo> {
        override fun createFromParcel(parcel: Parcel): FundManagerInfo {
            return FundManagerInfo(parcel)
        }

        override fun newArray(size: Int): Array<FundManagerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
