/*
 * Carries one trading timestamp and three optional lists of HsgtItem (沪股通, 深股通 and 沪深港通汇总) and
 * turns them into an Android Parcel and back. writeToParcel writes the timestamp first. It then
 * writes, for hgt, sgt and hshj in that order, a presence flag, a size and each item's own parcel
 * form. CREATOR.createFromParcel reads the same values in the same order, so a field added or
 * moved must change on both sides together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 沪深港通
 */
data class MarketHsgtDataModel(
    val date: Long,                             //交易时间
    val hgt: ArrayList<HsgtItem>?,              //沪股通
    val sgt: ArrayList<HsgtItem>?,              //深股通
    val hshj: ArrayList<HsgtItem>?              //沪深港通汇总
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(date)
        // A null list writes only the flag 0. An empty list writes 1 and then size 0, so the
        // reader gives back an empty list, not null.
        if (hgt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hgt.size)
            for (i in hgt) {
                // Each item writes itself, so its layout must match what HsgtItem.CREATOR reads.
                i.writeToParcel(out, flags)
            }
        }
        if (sgt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(sgt.size)
            for (i in sgt) {
                i.writeToParcel(out, flags)
            }
        }
        if (hshj == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hshj.size)
            for (i in hshj) {
                i.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MarketHsgtDataModel> {
            override fun createFromParcel(parcel: Parcel): MarketHsgtDataModel {
                // Named arguments are evaluated in the order they are written, so the reads run
                // date, hgt, sgt, hshj, matching the write order.
                return MarketHsgtDataModel(
                    date = parcel.readLong(),
                    hgt = if (parcel.readInt() == 0) null else kotlin.run {
                        // For example, flag 1 then size 2 reads two HsgtItems, while flag 0 skips
                        // this block and the next int is the following list's flag.
                        val size = parcel.readInt()
                        val list = ArrayList<HsgtItem>(size)
                        for (i in 0 until size)
                            list.add(HsgtItem.CREATOR.createFromParcel(parcel))
                        list
                    },
                    sgt = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list = ArrayList<HsgtItem>(size)
                        for (i in 0 until size)
                            list.add(HsgtItem.CREATOR.createFromParcel(parcel))
                        list
                    },
                    hshj = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list = ArrayList<HsgtItem>(size)
                        for (i in 0 until size)
                            list.add(HsgtItem.CREATOR.createFromParcel(parcel))
                        list
                    }
                )
            }

            override fun newArray(size: Int): Array<MarketHsgtDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
