/*
 * Holds a goods item with prices, identifiers and its list of terms, where Gson maps the JSON
 * names discountPrice and price onto salePrice and originalPrice. Term selection lives in each
 * TermInfo's isSelect flag: setDefaultTermTimeSelect sets it, and getSelectTerm and
 * getSelectTermIndex read it back. The item is also Parcelable, with writeToParcel and
 * createFromParcel handling fields in exactly the same order, so any added or reordered field must
 * change both.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

data class CommodityGoodsInfo(
    var coverUrl: String? = null,
    @SerializedName("discountPrice")
    var salePrice: Int = 0,
    var goodsBizNo: String? = null,
    var goodsSn: String? = null,
    var isOpenTrainingCamp: Boolean = false,
    @SerializedName("price")
    var originalPrice: Int = 0,
    var simpleDesc: String? = null,
    var purchasedStatus: Int = 0,
    var skuSn: String? = null,
    var defaultTermInfo: TermInfo? = null,
    var termList: List<TermInfo>? = null,
    var studentNum: Long = 0,
    var isTermUpdateEnable: Boolean = false,
    var title: String? = null
) : Parcelable {

    /**
     * Kept out of fastjson output and never written to the parcel, so an unparcelled copy starts
     * at -1.
     */
    @JSONField(serialize = false)
    var dataPosition: Int = -1

    /**
     * Returns the first term whose isSelect is set, or null when termList is null, empty or has
     * none selected.
     */
    @JSONField(serialize = false)
    fun getSelectTerm(): TermInfo? {
        return termList?.firstOrNull { it.isSelect }
    }

    /**
     * Scans the whole list, so when several terms are selected the index of the last one wins; -1
     * when termList is null or nothing is selected.
     */
    @JSONField(serialize = false)
    fun getSelectTermIndex(): Int {
        var selectIndex = -1
        termList?.forEachIndexed { index, it ->
            if (it.isSelect) {
                selectIndex = index
            }
        }
        return selectIndex
    }

    /**
     * Selects the term whose termId matches defaultTermInfo's, otherwise the first term, then with
     * a positive maxLength may cut the list down so the selected term is kept.
     */
    @JSONField(serialize = false)
    fun setDefaultTermTimeSelect(maxLength: Int = 0) {
        var selectTerm: TermInfo? = termList?.firstOrNull {
            it.termId == defaultTermInfo?.termId
        }
        if (selectTerm != null) {
            selectTerm?.isSelect = true
        } else {
            // With no match the first term is selected; a null or empty list leaves selectTerm
            // null and skips the trimming.
            selectTerm = termList?.firstOrNull()
            selectTerm?.isSelect = true
        }
        // Shortens the term list when the selected term lies at or beyond maxLength
        if (maxLength > 0 && selectTerm != null) {
            termList?.let {
                val maxSize = it.indexOf(selectTerm!!)
                if (maxSize >= maxLength) {
                    val termList = mutableListOf<TermInfo>()
                    // Example: maxLength 3 with the selected term at index 5 keeps subList(0, 1),
                    // the first term, then appends the selected one, giving two entries; maxLength
                    // 1 or 2 keeps only the selected term.
                    if (maxLength > 1) {
                        termList.addAll(it.subList(0, maxLength - 2))
                    }
                    termList.add(selectTerm!!)
                    this.termList = termList
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel, flags: Int
    ) {
        dest.writeString(coverUrl)
        dest.writeInt(salePrice)
        dest.writeString(goodsBizNo)
        dest.writeString(goodsSn)
        // Booleans travel as ints, and any nonzero value is read back as true.
        dest.writeInt(if (isOpenTrainingCamp) 1 else 0)
        dest.writeInt(originalPrice)
        dest.writeString(simpleDesc)
        dest.writeInt(purchasedStatus)
        dest.writeString(skuSn)
        // Nullable objects are preceded by a 1/0 presence flag, and termList also writes its size,
        // which createFromParcel reads before the elements.
        defaultTermInfo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        termList?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { term ->
                term.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
        dest.writeLong(studentNum)
        dest.writeInt(if (isTermUpdateEnable) 1 else 0)
        dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<CommodityGoodsInfo> {
        override fun createFromParcel(source: Parcel): CommodityGoodsInfo {
            return CommodityGoodsInfo(
                coverUrl = source.readString(),
                salePrice = source.readInt(),
                goodsBizNo = source.readString(),
                goodsSn = source.readString(),
                isOpenTrainingCamp = source.readInt() != 0,
                originalPrice = source.readInt(),
                simpleDesc = source.readString(),
                purchasedStatus = source.readInt(),
                skuSn = source.readString(),
                defaultTermInfo = if (source.readInt() == 0) {
                    null
                } else {
                    parcelizeCreator(TermInfo::class.java).createFromParcel(source)
                },
                termList = if (source.readInt() != 0) {
                    mutableListOf<TermInfo>().apply {
                        repeat(source.readInt()) {
                            add(parcelizeCreator(TermInfo::class.java).createFromParcel(source))
                        }
                    }
                } else {
                    null
                },
                studentNum = source.readLong(),
                isTermUpdateEnable = source.readInt() != 0,
                title = source.readString()
            )
        }

        override fun newArray(size: Int): Array<CommodityGoodsInfo?> {
            return arrayOfNulls(size)
        }
    }

}
