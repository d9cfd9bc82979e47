/*
 * Holds one stock's valuation entry for the daily report: its range, percentile, status from 1 to
 * 4, rating, related news, follow flag and cycle position. It is carried between Android
 * components as a Parcelable. writeToParcel writes the fields in constructor order, and CREATOR
 * reads them back in that same order, so the two must always be changed together. Each nullable
 * value is written as an int marker, 0 for null or 1 followed by the value. The getters marked not
 * to serialize derive display text and validity checks, and the companion maps a status to a
 * color.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.R
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.ColorHelper
import java.io.Serializable

//估值数据
class StockDailyReportValuationResult(
    var plateName: String? = null,
    var simpleName: String? = null,
    var tag: CommonTagResult? = null,
    var reasonableInterval: String? = null,
    var minValuationValue: Double? = null,
    var maxValuationValue: Double? = null,
    var valuationPercent: Double? = null,//估值百分比
    var valuationType: String? = null,   // VALUATION_TYPE_PE，VALUATION_TYPE_PB
    var valuationValue: Double? = null,
    var article: ArticleInfo? = null,
    var productCode: String? = null,
    var productType: Int = 0,
    var productSubType: Int = 0,
    var valuationTypeStr: String? = null,
    var valuationStatus: Int? = null,    //估值状态，1-非常低、2-比较低、3-比较高、4-非常高
    var valuationStatusProgress: Int = 0,
    var valuationPercentStr: String? = null,
    var rating: RatingArticleModel? = null,   // 评级
    var related: RatingRelatedModel? = null,   // 相关资讯
    var isFollow: Boolean = false,   //是否关注该支标的
    var sortBy: Int = -1,
    var latestRelatedTimestamp: Long = 0L,
    var nearlyMonthPercent: Double? = null,//近一月百分比
    var nearlyMonthPercentStr: String? = null,
    var valuationStatusStr: String? = null,
    var cycleLocationResult: IndexRatingCycleLocation? = null
) : BaseStockDailyReportInfo(), Parcelable, Serializable {

    /**
     * Kept out of fastjson serialization and never written by writeToParcel, so this value and the
     * two fields below come back null after parceling.
     */
    @JSONField(serialize = false)
    var chgPercentDiff: Double? = null

    @JSONField(serialize = false)
    var currentDiff: Double? = null

    /**
     * When this is not blank, it replaces the range that getFormatReasonableIntervalString would
     * otherwise build from the two bounds.
     */
    @JSONField(serialize = false)
    var reasonableIntervalString: String? = null

    /**
     * Gives null whenever either bound is missing, even if reasonableIntervalString is set.
     * Otherwise it prefers the override string, or formats each bound with pattern "0.#" and joins
     * them as "min-max".
     */
    @JSONField(serialize = false)
    fun getFormatReasonableIntervalString(): String? {
        return if (minValuationValue != null && maxValuationValue != null) {
            if (reasonableIntervalString.isNullOrBlank()) {
                XbFormatUtil.scaleStockNum(minValuationValue, pattern = "0.#") + "-" +
                        XbFormatUtil.scaleStockNum(maxValuationValue, pattern = "0.#")
            } else {
                reasonableIntervalString
            }
        } else null
    }

    @JSONField(serialize = false)
    fun isCycleValid() = cycleLocationResult != null

    @JSONField(serialize = false)
    fun isRatingValid() = rating != null

    /**
     * Only the four defined statuses count as valid: null, 0, 5 or any other number gives false.
     */
    @JSONField(serialize = false)
    fun isValuationStatusValid() = valuationStatus == LOW || valuationStatus == MIDDLE
            || valuationStatus == HIGH || valuationStatus == HIGHEST

    @JSONField(serialize = false)
    fun isValuationTypePE(): Boolean {
        // The check is an exact, case-sensitive match, so "pe", "PB" and "PS" all give false.
        return valuationType == VALUATION_TYPE_PE
    }

    /**
     * The field order here is the wire format that CREATOR reads. Inserting, removing or
     * reordering a write without the matching read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(plateName)
        parcel.writeString(simpleName)
        // Only the marker is written for a null tag. A reader that skips the marker would take the
        // next string's data as the tag.
        if (tag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tag?.writeToParcel(parcel, flags)
        }
        parcel.writeString(reasonableInterval)
        if (minValuationValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(minValuationValue!!)
        }
        if (maxValuationValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxValuationValue!!)
        }
        if (valuationPercent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(valuationPercent!!)
        }
        parcel.writeString(valuationType)
        if (valuationValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(valuationValue!!)
        }
        if (article == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            article!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(productCode)
        parcel.writeInt(productType)
        parcel.writeInt(productSubType)
        parcel.writeString(valuationTypeStr)
        if (valuationStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(valuationStatus!!)
        }
        parcel.writeInt(valuationStatusProgress)
        parcel.writeString(valuationPercentStr)
        if (rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rating!!.writeToParcel(parcel, flags)
        }
        if (related == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            related!!.writeToParcel(parcel, flags)
        }
        // The Boolean is written as an int, and CREATOR treats any non-zero value as true.
        parcel.writeInt(if (isFollow) 1 else 0)
        parcel.writeInt(sortBy)
        parcel.writeLong(latestRelatedTimestamp)
        if (nearlyMonthPercent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(nearlyMonthPercent!!)
        }
        parcel.writeString(nearlyMonthPercentStr)
        parcel.writeString(valuationStatusStr)
        if (cycleLocationResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cycleLocationResult!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * A value of 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val VALUATION_TYPE_PE = "PE"
        const val VALUATION_TYPE_PB = "PB"
        const val VALUATION_TYPE_PS = "PS"
        const val LOW = 1//非常低
        const val MIDDLE = 2//比较低
        const val HIGH = 3//比较高
        const val HIGHEST = 4//非常高
        const val CATEGORY_ALL = -2//全部
        const val CATEGORY_CHOOSE = -1//我的自选
        const val CATEGORY_A_STOCK = 3//A股
        const val CATEGORY_NOT_A_STOCK = 4//非A股
        const val CATEGORY_A_INDUSTRY = 5//A股行业


        /**
         * Returns the gray base color when the current status is lower than the target, and the
         * current status's own color otherwise. For example, status 2 with target 3 gives gray
         * because 2 < 3. Status 3 with target 3 gives orange. Status 4 with target 2 gives red.
         * Any target outside 1 to 4 always gives gray.
         */
        fun getTargetValuationColor(valuationStatus: Int, targetValuationStatus: Int): Int {
            // This is computed for every call, even when the gray result is returned instead.
            val valuationColor: Int = getValuationColorByStatus(valuationStatus)
            val defaultValuationColor: Int = ColorHelper.getColor(R.color.xbc_E6E6E6)
            val isShowBaseColor: Boolean = when (targetValuationStatus) {
                LOW -> {
                    valuationStatus < LOW
                }

                MIDDLE -> {
                    valuationStatus < MIDDLE
                }

                HIGH -> {
                    valuationStatus < HIGH
                }

                HIGHEST -> {
                    valuationStatus < HIGHEST
                }

                else -> {
                    true
                }
            }
            return if (isShowBaseColor) {
                defaultValuationColor
            } else {
                valuationColor
            }
        }

        /**
         * Null or any unknown status falls back to the same gray used as the base color in
         * getTargetValuationColor.
         */
        fun getValuationColorByStatus(valuationStatus: Int?): Int {
            return when (valuationStatus) {
                LOW ->      //非常低
                    ColorHelper.getColor(R.color.xbc_3CC86B)
                MIDDLE ->   //比较低
                    ColorHelper.getColor(R.color.xbc_FFBB33)
                HIGH ->     //比较高
                    ColorHelper.getColor(R.color.xbc_orange)
                HIGHEST ->  //非常高
                    ColorHelper.getColor(R.color.xbc_FD4349)
                else ->
                    ColorHelper.getColor(R.color.xbc_E6E6E6)
            }
        }

        /**
         * Each argument is a read from the parcel. Kotlin evaluates arguments left to right, which
         * keeps the reads in step with the order of writes in writeToParcel. In each conditional
         * argument, readInt consumes the 0 or 1 marker before the value that follows it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockDailyReportValuationResult> {
            // Returns a new instance. The three fields that are not serialized, and anything held
            // by BaseStockDailyReportInfo, keep their defaults because they are not in the parcel.
            override fun createFromParcel(parcel: Parcel): StockDailyReportValuationResult {
                return StockDailyReportValuationResult(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else CommonTagResult.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else ArticleInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else RatingArticleModel.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else RatingRelatedModel.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else IndexRatingCycleLocation.CREATOR.createFromParcel(parcel)
                )
            }

            // The array is filled with nulls, as Parcelable.Creator expects.
            override fun newArray(size: Int): Array<StockDailyReportValuationResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
