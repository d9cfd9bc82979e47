/*
 * Holds the data for one investment strategy card and passes it between Android components through
 * a Parcel. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. Each nullable Boolean, Double and thumbnail field is preceded by an int flag: 0 means
 * null, and 1 means the value follows. The nested thumbnail uses InvestmentThumbnailModel's own
 * parcel layout. isMineMoreCard is declared outside the constructor, so it is never parceled, and
 * its fastjson annotation keeps it out of JSON output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class InvestmentStrategyItemModel(
    var planId: String? = null,
    var planName: String? = null,
    /**
     * 策略状态： 0-未开始 1-进行中 2-已结束
     */
    var planStatus: Int = 0,
    /**
     * 基准名称
     */
    var benchmarkName: String? = null,
    /**
     * 操作消息。如1月5日 买入2手宝丰能源
     */
    var operationMessage: String? = null,
    /**
     * 最近操作时间
     */
    var lastedOperationTime: Long = 0L,
    /**
     * 详情链接
     */
    var link: String? = null,
    /**
     * 点赞状态 true:已点赞
     */
    var subscribeFlag: Boolean? = null,
    /**
     * 累计收益率
     */
    var accumulatedProfitRate: Double? = null,
    /**
     * 累计收益率文案
     */
    var accumulatedProfitRateStr: String? = null,
    var thumbnailResp: InvestmentThumbnailModel? = null
) : Parcelable {
    /**
     * Reads back in write order. For subscribeFlag, the ints 1,1 give true, 1,0 give false, and a
     * lone 0 gives null, with nothing further consumed for that field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readString(),
        if (parcel.readInt() == 0) null else InvestmentThumbnailModel.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(planId)
        parcel.writeString(planName)
        parcel.writeInt(planStatus)
        parcel.writeString(benchmarkName)
        parcel.writeString(operationMessage)
        parcel.writeLong(lastedOperationTime)
        parcel.writeString(link)
        if (subscribeFlag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (subscribeFlag!!) 1 else 0)
        }
        if (accumulatedProfitRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(accumulatedProfitRate!!)
        }
        parcel.writeString(accumulatedProfitRateStr)
        if (thumbnailResp == null) {
            parcel.writeInt(0)
        } else {
            // The nested model writes its fields inline right after this flag. Reading must
            // therefore hand the same parcel to InvestmentThumbnailModel.CREATOR at exactly this
            // position.
            parcel.writeInt(1)
            thumbnailResp!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Not part of the parcel, so any instance rebuilt from a Parcel has this set to false.
     */
    @JSONField(serialize = false)
    var isMineMoreCard: Boolean = false

    /**
     * These codes are the planStatus values 0, 1 and 2.
     */
    companion object {
        const val STATUS_UN_START = 0
        const val STATUS_ING = 1
        const val STATUS_END = 2

        @JvmField
        val CREATOR = object : Parcelable.Creator<InvestmentStrategyItemModel> {
            override fun createFromParcel(parcel: Parcel): InvestmentStrategyItemModel {
                return InvestmentStrategyItemModel(parcel)
            }

            override fun newArray(size: Int): Array<InvestmentStrategyItemModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
