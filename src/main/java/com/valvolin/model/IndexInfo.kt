/*
 * Bundles an index's basic info, valuation, selected funds and constituent stocks, plus optional
 * ETF and OTC fund lists, and flattens all of it into an Android Parcel. A Parcel holds no field
 * names, so writeToParcel and CREATOR.createFromParcel must walk the fields in the same order,
 * with each nested type writing and reading its own fields in between. Required lists are written
 * with their size first, and the two optional lists add a 0/1 presence flag before the size.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 指数概览/基金概览
 *
 * @param indexInfoResult 指数基本信息
 * @param selectedFundResultList 精选频道，基金列表[FundResult]
 * @param indexCalculateResult 指数估值信息
 * @param indexConstituentStockResultList 指数成分股表现列表[ConstituentStockResult]
 * */
data class IndexInfo(
    val indexInfoResult: IndexInfoResult,
    val selectedFundResultList: List<FundResult>,
    val indexCalculateResult: IndexCalculateResult,
    val indexConstituentStockResultList: List<ConstituentStockResult>,
    val etfList: List<FundResult>? = null,
    val otcList: List<FundResult>? = null
) : QuoteInfo(), Parcelable {

    /**
     * The write order here is what createFromParcel reads back, so adding or moving a field on
     * only one side shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            indexInfoResult.writeToParcel(this, flags)
            selectedFundResultList.let { list ->
                writeInt(list.size)
                list.forEach { it.writeToParcel(this, flags) }
            }
            indexCalculateResult.writeToParcel(this, flags)
            indexConstituentStockResultList.let { list ->
                writeInt(list.size)
                list.forEach { it.writeToParcel(this, flags) }
            }
            // A null list writes just 0, while a two-item list writes 1, then 2, then both items,
            // so null and empty stay different after the round trip.
            etfList.let { list ->
                if (null == list) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(list.size)
                    list.forEach { it.writeToParcel(this, flags) }
                }
            }
            otcList.let { list ->
                if (null == list) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(list.size)
                    list.forEach { it.writeToParcel(this, flags) }
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<IndexInfo> {
        /**
         * Kotlin evaluates constructor arguments left to right, so the reads below consume the
         * Parcel in the same order that writeToParcel produced it.
         */
        override fun createFromParcel(parcel: Parcel): IndexInfo = parcel.run {
            // A size of zero gives an empty list for the required fields. Only the ETF and OTC
            // lists can come back null, when their flag reads 0.
            IndexInfo(
                IndexInfoResult.CREATOR.createFromParcel(this),
                readInt().let { size: Int ->
                    val list: MutableList<FundResult> = ArrayList<FundResult>(size)
                    (0 until size).forEach {
                        list.add(FundResult.CREATOR.createFromParcel(this))
                    }
                    list
                },
                IndexCalculateResult.CREATOR.createFromParcel(this),
                readInt().let { size: Int ->
                    val list: MutableList<ConstituentStockResult> =
                        ArrayList<ConstituentStockResult>(size)
                    (0 until size).forEach {
                        list.add(ConstituentStockResult.CREATOR.createFromParcel(this))
                    }
                    list
                },
                if (readInt() == 0) null else readInt().let { size: Int ->
                    val list: MutableList<FundResult> = ArrayList(size)
                    (0 until size).forEach {
                        list.add(FundResult.CREATOR.createFromParcel(this))
                    }
                    list
                },
                if (readInt() == 0) null else readInt().let { size: Int ->
                    val list: MutableList<FundResult> = ArrayList(size)
                    (0 until size).forEach {
                        list.add(FundResult.CREATOR.createFromParcel(this))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<IndexInfo?> = arrayOfNulls(size)
    }
}
