/*
 * Holds one fund record, made of timestamps, a fund code and five nullable Double figures, and
 * flattens it into an Android Parcel. Nothing in the stream marks which field a value belongs to,
 * so writeToParcel and the Parcel constructor must keep the same field order. createdAt is the
 * only non-nullable number and goes out as a bare long. Every other number carries a 0/1 presence
 * flag ahead of it, and fundCode relies on writeString's own null handling.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FundProductNav(//创建时间
    val createdAt: Long,//更新时间
    val updatedAt: Long?,//基金代码
    val fundCode: String?,//净值日期
    val changeDate: Long?,//  数据最后更新时间
    val changeTime: Long?,//单位净值
    val fundNav: Double?,//累计净值
    val fundAccNav: Double?,//七日年化收益率
    val fund7day: Double?,//万份收益
    val fundWanNav: Double?,//每日收益
    val dailyIncrease: Double?
) : Parcelable {
    /**
     * The first read is the bare createdAt long with no flag; reading a flag here would shift
     * every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble()
    )

    /**
     * Record length varies with nulls. For example, fundNav = 1.5 writes the int 1 then the double
     * 1.5, while a null fundNav writes only the int 0 and the reader skips its readDouble.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(createdAt)
            if (updatedAt == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(updatedAt)
            }
            writeString(fundCode)
            if (changeDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(changeDate)
            }
            if (changeTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(changeTime)
            }
            if (fundNav == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(fundNav)
            }
            if (fundAccNav == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(fundAccNav)
            }
            if (fund7day == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(fund7day)
            }
            if (fundWanNav == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(fundWanNav)
            }

            if (dailyIncrease == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(dailyIncrease)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field the platform uses to
     * rebuild this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FundProductNav> {
        override fun createFromParcel(parcel: Parcel): FundProductNav {
            return FundProductNav(parcel)
        }

        override fun newArray(size: Int): Array<FundProductNav?> {
            return arrayOfNulls(size)
        }
    }
}
