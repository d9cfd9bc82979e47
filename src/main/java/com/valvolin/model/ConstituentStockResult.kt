/*
 * Describes one constituent stock of a symbol, with its weight, change percentage, timestamp and
 * link, and makes it Parcelable. writeToParcel writes strings, doubles and a long in constructor
 * order. createFromParcel reads them back with matching typed reads in the same order. A mismatch
 * in type or position shifts every later field.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class ConstituentStockResult(val symbol: String,
                                  val constituentStockCode: String,
                                  val constituentStockSymbol: String,
                                  val name: String,
                                  val weight: Double,
                                  val timestamp: Long,
                                  val chgPercent: Double,
                                  val link: String
): Parcelable {

    override fun describeContents() = 0


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(symbol)
        dest.writeString(constituentStockCode)
        dest.writeString(constituentStockSymbol)
        dest.writeString(name)
        dest.writeDouble(weight)
        dest.writeLong(timestamp)
        dest.writeDouble(chgPercent)
        dest.writeString(link)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ConstituentStockResult> = object : Parcelable.Creator<ConstituentStockResult> {
            // All five string fields are non-null in the constructor, so each readString result is
            // asserted with !!. A parcel holding null in any of those positions makes creation
            // throw a NullPointerException.
            override fun createFromParcel(source: Parcel): ConstituentStockResult {
                return ConstituentStockResult(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readDouble(),
                        source.readLong(),
                        source.readDouble(),
                        source.readString()!!)
            }

            override fun newArray(size: Int): Array<ConstituentStockResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
