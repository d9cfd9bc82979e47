/*
 * Holds the data of one market page and moves it through an Android Parcel: market results, rank
 * lists, valuation lists, a report timestamp and a snapshot URL. writeToParcel emits nine optional
 * lists, then the timestamp and URL, then two more lists. Each list is written as a presence flag,
 * a size and the items' own parcel forms. CREATOR.createFromParcel must consume exactly that
 * sequence, because a Parcel carries no field names and one extra or missing int shifts every
 * later read. The class also declares Serializable, which leaves that path to Java's default field
 * serialization.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Every property is a var with a default, so an instance can be built empty and filled field by
 * field. reportTimestamp defaults to 0L, and all lists and snapshotUrl default to null.
 */
class MarketPageDataModel(
    var cnStockList: List<StockDailyReportMarketResult>? = null,
    var usStockList: List<StockDailyReportMarketResult>? = null,
    var hkStockList: List<StockDailyReportMarketResult>? = null,
    var downRankList: ArrayList<StockDailyReportRankResult>? = null,
    var upRankList: ArrayList<StockDailyReportRankResult>? = null,
    var rankList: ArrayList<StockDailyReportRankResult>? = null,
    var astockValuationRespList: List<StockDailyReportValuationResult>? = null,
    var aindustryValuationRespList: List<StockDailyReportValuationResult>? = null,
    var otherStockValuationRespList: List<StockDailyReportValuationResult>? = null,
    var reportTimestamp: Long = 0L,
    var snapshotUrl: String? = null,
    var otherStockRespList: List<StockDailyReportMarketResult>? = null,
    var astockList: List<StockDailyReportMarketResult>? = null
) : Parcelable, Serializable {

    /**
     * Returns 0 since no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The properties are mutable, so Kotlin cannot smart-cast them after the null check, and each
     * branch uses !! to read the list it just tested.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list writes only 0. An empty list writes 1 and size 0 and is read back as an
        // empty list rather than null.
        if (cnStockList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(cnStockList!!.size)
            for (i in cnStockList!!) {
                // Each StockDailyReportMarketResult writes itself, and its layout must match what
                // its CREATOR reads.
                i.writeToParcel(out, flags)
            }
        }
        if (usStockList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(usStockList!!.size)
            for (i in usStockList!!) {
                i.writeToParcel(out, flags)
            }
        }
        if (hkStockList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hkStockList!!.size)
            for (i in hkStockList!!) {
                i.writeToParcel(out, flags)
            }
        }
        // The rank lists are declared ArrayList but are written the same way as the List-typed
        // properties.
        if (downRankList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(downRankList!!.size)
            for (i in downRankList!!) {
                i.writeToParcel(out, flags)
            }
        }
        if (upRankList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(upRankList!!.size)
            for (i in upRankList!!) {
                i.writeToParcel(out, flags)
            }
        }
        if (rankList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(rankList!!.size)
            for (i in rankList!!) {
                i.writeToParcel(out, flags)
            }
        }
        if (astockValuationRespList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(astockValuationRespList!!.size)
            for (i in astockValuationRespList!!) {
                i.writeToParcel(out, flags)
            }
        }
        if (aindustryValuationRespList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(aindustryValuationRespList!!.size)
            for (i in aindustryValuationRespList!!) {
                i.writeToParcel(out, flags)
            }
        }
        if (otherStockValuationRespList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(otherStockValuationRespList!!.size)
            for (i in otherStockValuationRespList!!) {
                i.writeToParcel(out, flags)
            }
        }
        // These two have no presence flag: writeLong always writes a value, and writeString
        // already encodes null, so readString returns null again.
        out.writeLong(reportTimestamp)
        out.writeString(snapshotUrl)
        // These last two lists come after the timestamp and URL, so the reader must consume those
        // two values before reaching these flags.
        if (otherStockRespList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(otherStockRespList!!.size)
            for (i in otherStockRespList!!) {
                i.writeToParcel(out, flags)
            }
        }
        if (astockList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(astockList!!.size)
            for (i in astockList!!) {
                i.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MarketPageDataModel> {
            // Named arguments are evaluated in the order they are written here, not in constructor
            // order, so this argument order sets the read sequence and must match writeToParcel.
            override fun createFromParcel(parcel: Parcel): MarketPageDataModel {
                return MarketPageDataModel(
                    cnStockList = if (parcel.readInt() == 0) null else kotlin.run {
                        // For example, ints 1 and 3 read three market results into a list presized
                        // to 3. A leading 0 reads nothing more, and the next int is then
                        // usStockList's flag.
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportMarketResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportMarketResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    usStockList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportMarketResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportMarketResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    hkStockList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportMarketResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportMarketResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    downRankList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportRankResult>(size)
                        for (i in 0 until size)
                            // Each rank item must consume exactly what its own writeToParcel
                            // wrote, or every field read after it is misaligned.
                            list.add(StockDailyReportRankResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    upRankList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportRankResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportRankResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    rankList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportRankResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportRankResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    astockValuationRespList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportValuationResult>(size)
                        for (i in 0 until size)
                            // Valuation results come back as an ArrayList of
                            // StockDailyReportValuationResult, held through the List-typed
                            // property.
                            list.add(StockDailyReportValuationResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    aindustryValuationRespList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportValuationResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportValuationResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    otherStockValuationRespList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportValuationResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportValuationResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    reportTimestamp = parcel.readLong(),
                    snapshotUrl = parcel.readString(),
                    otherStockRespList = if (parcel.readInt() == 0) null else kotlin.run {
                        // Reached only after reportTimestamp and snapshotUrl have been read,
                        // mirroring their place between the lists in writeToParcel.
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportMarketResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportMarketResult.CREATOR.createFromParcel(parcel))
                        list
                    },
                    astockList = if (parcel.readInt() == 0) null else kotlin.run {
                        val size = parcel.readInt()
                        val list =
                            ArrayList<StockDailyReportMarketResult>(size)
                        for (i in 0 until size)
                            list.add(StockDailyReportMarketResult.CREATOR.createFromParcel(parcel))
                        list
                    }
                )
            }

            // Lets the framework allocate typed arrays when arrays of this class are parcelled;
            // every slot starts null.
            override fun newArray(size: Int): Array<MarketPageDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
