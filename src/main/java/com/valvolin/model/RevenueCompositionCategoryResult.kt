/*
 * Holds a report's revenue breakdown by area, industry and product, each as a nullable list of
 * item results with a nullable total, plus a category name and a year, and moves it across Android
 * parcels. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in exactly that order, so the two methods must always change together. Each nested
 * item is written by calling RevenueCompositionInfoResult.writeToParcel directly and read back
 * through that class's CREATOR, so both classes' layouts are chained in one stream.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class RevenueCompositionCategoryResult(
    var area: List<RevenueCompositionInfoResult>? = null,
    var areaTotalIncome: Double? = null,
    var industry: List<RevenueCompositionInfoResult>? = null,
    var industryTotalIncome: Double? = null,
    var product: List<RevenueCompositionInfoResult>? = null,
    var productTotalIncome: Double? = null,
    var reportCategoryName: String? = null,
    var reportYear: Int = 0,
    ) : Parcelable {

    /**
     * These three properties are not written by writeToParcel, so a copy rebuilt by CREATOR has
     * them null and callers must set them again after unparcelling.
     */
    var areaRevenueCompositionOtherData: RevenueCompositionInfoResult? = null
    var industryRevenueCompositionOtherData: RevenueCompositionInfoResult? = null
    var productRevenueCompositionOtherData: RevenueCompositionInfoResult? = null

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the property into a local lets Kotlin smart-cast it to non-null in the else
        // branch; each list is written as a flag (0 for null, 1 for present), then its size, then
        // each item's fields inline, so a two-item list writes 1, 2, item one, item two, while
        // null writes only 0.
        val area = this.area
        if (area == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(area.size)
            for (result in area) {
                result.writeToParcel(parcel, flags)
            }
        }
        // Nullable doubles use the same flag-then-value layout, so null costs one int and a value
        // costs one int plus one double.
        val areaTotalIncome = this.areaTotalIncome
        if (areaTotalIncome == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(areaTotalIncome)
        }
        val industry = this.industry
        if (industry == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(industry.size)
            for (result in industry) {
                result.writeToParcel(parcel, flags)
            }
        }
        val industryTotalIncome = this.industryTotalIncome
        if (industryTotalIncome == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(industryTotalIncome)
        }
        val product = this.product
        if (product == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(product.size)
            for (result in product) {
                result.writeToParcel(parcel, flags)
            }
        }
        val productTotalIncome = this.productTotalIncome
        if (productTotalIncome == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(productTotalIncome)
        }
        // writeString encodes null itself, so the name and the year need no flag and come last,
        // matching the reader.
        parcel.writeString(reportCategoryName)
        parcel.writeInt(reportYear)
    }


    companion object CREATOR : Parcelable.Creator<RevenueCompositionCategoryResult> {
        override fun createFromParcel(parcel: Parcel) : RevenueCompositionCategoryResult
        {
            // Reads mirror writeToParcel field for field; a flag of 0 yields null, while any other
            // value reads a size and then that many items, each consuming exactly what
            // RevenueCompositionInfoResult.writeToParcel wrote.
            val area = if (parcel.readInt() == 0) {
                null
            } else {
                val itemSize = parcel.readInt()
                // The size is passed as the initial capacity so the list does not grow while
                // filling; a size of zero yields an empty list, not null.
                ArrayList<RevenueCompositionInfoResult>(itemSize).apply {
                    repeat(itemSize) {
                        add(RevenueCompositionInfoResult.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val areaTotalIncome = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble()
            }
            val industry = if (parcel.readInt() == 0) {
                null
            } else {
                val itemSize = parcel.readInt()
                ArrayList<RevenueCompositionInfoResult>(itemSize).apply {
                    repeat(itemSize) {
                        add(RevenueCompositionInfoResult.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val industryTotalIncome = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble()
            }
            val product = if (parcel.readInt() == 0) {
                null
            } else {
                val itemSize = parcel.readInt()
                ArrayList<RevenueCompositionInfoResult>(itemSize).apply {
                    repeat(itemSize) {
                        add(RevenueCompositionInfoResult.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val productTotalIncome = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble()
            }
            val reportCategoryName = parcel.readString()
            val reportYear = parcel.readInt()
            // The three other-data properties are left at their null defaults here.
            return RevenueCompositionCategoryResult(
                area,
                areaTotalIncome,
                industry,
                industryTotalIncome,
                product,
                productTotalIncome,
                reportCategoryName,
                reportYear
            )
        }

        /**
         * Array slots start null for the framework to fill.
         */
        override fun newArray(size: Int): Array<RevenueCompositionCategoryResult?> {
            return arrayOfNulls(size)
        }
    }
}
