/*
 * Holds twelve double values, four per measure (current, average, maximum and minimum) for
 * volatility, Sharpe ratio and drawdown, and writes them to an Android Parcel. writeToParcel
 * writes them as a fixed sequence with no tags or lengths, and CREATOR.createFromParcel reads that
 * sequence back. FundIndicator embeds this layout directly after its presence flags.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 基金风险指标条目实体类
 */
data class FundIndicatorItem(
    val volatility: Double,
    val volatilityAvg: Double,
    val volatilityMax: Double,
    val volatilityMin: Double,
    val sharpeRatio: Double,
    val sharpeRatioAvg: Double,
    val sharpeRatioMax: Double,
    val sharpeRatioMin: Double,
    val drawdown: Double,
    val drawdownAvg: Double,
    val drawdownMax: Double,
    val drawdownMin: Double
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each value takes one double slot, twelve in total, and its position is the only thing that
     * identifies it, so adding or reordering a property needs the same change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(volatility)
        parcel.writeDouble(volatilityAvg)
        parcel.writeDouble(volatilityMax)
        parcel.writeDouble(volatilityMin)
        parcel.writeDouble(sharpeRatio)
        parcel.writeDouble(sharpeRatioAvg)
        parcel.writeDouble(sharpeRatioMax)
        parcel.writeDouble(sharpeRatioMin)
        parcel.writeDouble(drawdown)
        parcel.writeDouble(drawdownAvg)
        parcel.writeDouble(drawdownMax)
        parcel.writeDouble(drawdownMin)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FundIndicatorItem> {
            // Named arguments are evaluated in the order written, which matches writeToParcel;
            // swapping two lines would silently exchange values with no error.
            override fun createFromParcel(parcel: Parcel): FundIndicatorItem = FundIndicatorItem(
                volatility = parcel.readDouble(),
                volatilityAvg = parcel.readDouble(),
                volatilityMax = parcel.readDouble(),
                volatilityMin = parcel.readDouble(),
                sharpeRatio = parcel.readDouble(),
                sharpeRatioAvg = parcel.readDouble(),
                sharpeRatioMax = parcel.readDouble(),
                sharpeRatioMin = parcel.readDouble(),
                drawdown = parcel.readDouble(),
                drawdownAvg = parcel.readDouble(),
                drawdownMax = parcel.readDouble(),
                drawdownMin = parcel.readDouble(),
            )

            override fun newArray(size: Int): Array<FundIndicatorItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
