package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class WatchProductCodeData(
    var productCode: String? = null,
    var displayCode: String? = null,
    var productName: String? = null,
    var productType: Int? = null,
    var productSubType: Int? = null,//1002=PO组合类型
    var type: Int? = null,
    var tags: List<DealProductCodeTagData>? = null,
    var link: String? = null,
    var watchTimestamp: Long? = null,
    var watchTimestampStr: String? = null,
    var fundItemDataModel: DealFundProductItemData? = null,
    var fundItemGroupDataModel: DealFundDetailData? = null,
    var stockItemDataModel: DealStockProductItemData? = null,
    var diff: Double? = null,
    // 排序相关参数
    var sortBy: Int = -1,
    var groupIds: MutableList<Long>? = null,
    var noticeTag: String? = null,
) : Parcelable {
    companion object {
        const val STOCK = 2000 // 个股(STOCK)
        const val FUND_WALLET = 1000 // 基金钱包(FundWallet)
        const val FUND = 1001 // 基金
        const val PO = 1002 // 组合
        const val EXPERIMENT = 1003 // 实验室

        const val INDEX = 2001 // 指数
        const val INDUSTRY = 2005 // 行业

        @JvmField
        val CREATOR = object : Parcelable.Creator<WatchProductCodeData> {
            override fun createFromParcel(parcel: Parcel): WatchProductCodeData {
                // Each nullable field is preceded by an int flag. 0 means null and no value
                // follows. For example, productType 5 is stored as 1, 5, and a null one as just 0.
                return WatchProductCodeData(
                    productCode = parcel.readString(),
                    displayCode = parcel.readString(),
                    productName = parcel.readString(),
                    productType = if (parcel.readInt() == 0) null else parcel.readInt(),
                    productSubType = if (parcel.readInt() == 0) null else parcel.readInt(),
                    type = if (parcel.readInt() == 0) null else parcel.readInt(),
                    tags = if (parcel.readInt() == 0) null else mutableListOf<DealProductCodeTagData>().apply {
                        // Elements are read one by one with the nested creator, matching the
                        // per-element writeToParcel calls on the writing side.
                        val size = parcel.readInt()
                        for (idx in 0 until size) {
                            this.add(DealProductCodeTagData.CREATOR.createFromParcel(parcel))
                        }
                    },
                    link = parcel.readString(),
                    watchTimestamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                    watchTimestampStr = parcel.readString(),
                    fundItemDataModel = if (parcel.readInt() == 0) null else DealFundProductItemData.CREATOR.createFromParcel(
                        parcel
                    ),
                    fundItemGroupDataModel = if (parcel.readInt() == 0) null else DealFundDetailData.CREATOR.createFromParcel(
                        parcel
                    ),
                    stockItemDataModel = if (parcel.readInt() == 0) null else DealStockProductItemData.CREATOR.createFromParcel(
                        parcel
                    ),
                    diff = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    sortBy = parcel.readInt(),
                    groupIds = if (parcel.readInt() == 0) null else mutableListOf<Long>().apply {
                        val size = parcel.readInt()
                        for (idx in 0 until size) {
                            this.add(parcel.readLong())
                        }
                    },
                    noticeTag = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<WatchProductCodeData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and the
     * parcel. An unparceled copy always starts collapsed.
     */
    var isExpand = false //是否展开
    /**
     * True only when productSubType equals PO (1002). It is kept out of JSON output.
     */
    @get:JSONField(serialize = false) val isFundGroup get() = productSubType == PO

    /**
     * 取反是否展开
     */
    @JSONField(serialize = false)
    fun revertIsExpand() {
        isExpand = !isExpand
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order and the 1/0 presence flags here must match createFromParcel exactly. Inserting
     * or reordering one write shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, type: Int) {
        parcel.writeString(productCode)
        parcel.writeString(displayCode)
        parcel.writeString(productName)
        productType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        productSubType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // The parameter named type shadows the property, so this.type is needed here. Inside the
        // blocks below, type is the flags int passed on to nested writers.
        this.type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // An empty list still writes flag 1 and size 0, so it comes back as an empty list, not
        // null.
        tags?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (e in it) {
                e.writeToParcel(parcel, type)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(link)
        watchTimestamp?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(watchTimestampStr)
        fundItemDataModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, type)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        fundItemGroupDataModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, type)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        stockItemDataModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, type)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        diff?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // Written without a presence flag because it is non-null. The default of -1 round-trips as
        // is.
        parcel.writeInt(sortBy)
        groupIds?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (e in it) {
                parcel.writeLong(e)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(noticeTag)
    }
}
