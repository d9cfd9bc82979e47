/*
 * Carries a set of optional fund figures and two benchmark strings between Android components by
 * flattening them into a Parcel. writeToParcel writes the fields in declaration order and CREATOR
 * reads them back in that same order, so any field change must be made in both places. Each
 * nullable number is written as an int presence flag (0 for null, 1 for present), followed by the
 * value only when it is present.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FloorFundCalculateResult(
    val latestNav: Double?,
    val latestNavDate: Long?,
    val assetAmount: Double?,
    val premiumRate: Double?,
    val foundDate: Long?,
    val benchmarkIndexName: String?,
    val benchmarkIndexLink: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FloorFundCalculateResult> =
            object : Parcelable.Creator<FloorFundCalculateResult> {
                override fun createFromParcel(source: Parcel): FloorFundCalculateResult =
                    FloorFundCalculateResult(
                        if (source.readInt() == 0) null else source.readDouble(),
                        if (source.readInt() == 0) null else source.readLong(),
                        if (source.readInt() == 0) null else source.readDouble(),
                        if (source.readInt() == 0) null else source.readDouble(),
                        if (source.readInt() == 0) null else source.readLong(),
                        source.readString(),
                        source.readString()
                    )

                override fun newArray(size: Int): Array<FloorFundCalculateResult?> =
                    arrayOfNulls(size)
            }
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Example: latestNav = 1.25 with latestNavDate = null writes int 1, double 1.25, then int 0,
     * and no long for the date.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (latestNav == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(latestNav)
        }
        if (latestNavDate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(latestNavDate)
        }
        if (assetAmount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(assetAmount)
        }
        if (premiumRate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(premiumRate)
        }
        if (foundDate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(foundDate)
        }
        writeString(benchmarkIndexName)
        writeString(benchmarkIndexLink)
    }

}
