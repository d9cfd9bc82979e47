/*
 * Bundles the deal module's data (function grid entries, banner, valuation, index report list and
 * vote game) and makes it both Parcelable and Serializable. writeToParcel and CREATOR share one
 * field order, each field led by a 0/1 presence int. Nested single objects and grid entries use
 * their own writeToParcel and CREATOR pairs, while index report elements go through
 * writeParcelable and readParcelable. @JvmOverloads lets Java callers omit trailing defaulted
 * arguments.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 交易模块信息实体类
 **/
data class DealInfo @JvmOverloads constructor(
    //交易功能位置返回的数据
    var functionPositionList:MutableList<XbGridFunctionInfo>? = null,
    /** 交易横幅缩略图*/
    var strategyPositionResult: DealStrategyBannerInfo? = null,
    /** 交易估值*/
    var valuationResult: DealValuationModel? = null,
    var indexResultList: List<out BaseStockDailyReportInfo>? = null,
    /** 问答游戏*/
    var voteGameListResult: VoteGameInfo? = null
):Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealInfo> = object : Parcelable.Creator<DealInfo> {
            override fun createFromParcel(parcel: Parcel): DealInfo = DealInfo(
                functionPositionList = if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<XbGridFunctionInfo>(size).apply { for (index in 0 until size) add(XbGridFunctionInfo.CREATOR.createFromParcel(parcel)) } },
                strategyPositionResult = if (parcel.readInt() == 0) null else DealStrategyBannerInfo.CREATOR.createFromParcel(parcel),
                valuationResult = if (parcel.readInt() == 0) null else DealValuationModel.CREATOR.createFromParcel(parcel),
                indexResultList = if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<BaseStockDailyReportInfo>(size).apply { for (index in 0 until size) add(parcel.readParcelable(DealInfo::class.java.classLoader)) } },
                voteGameListResult = if (parcel.readInt() == 0) null else VoteGameInfo.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<DealInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list is rebuilt as an ArrayList, which satisfies the MutableList type of this field.
        if (functionPositionList == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(functionPositionList!!.size)
            for (bean in functionPositionList!!) {
                bean.writeToParcel(dest, flags)
            }
        }
        // Objects written this way carry no class name, so the reader relies on the declared
        // type's CREATOR to match the layout.
        if (strategyPositionResult == null) dest.writeInt(0) else {
            dest.writeInt(1)
            strategyPositionResult!!.writeToParcel(dest, flags)
        }
        if (valuationResult == null) dest.writeInt(0) else {
            dest.writeInt(1)
            valuationResult!!.writeToParcel(dest, flags)
        }
        if (indexResultList == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(indexResultList!!.size)
            for (bean in indexResultList!!) {
                // Must stay paired with readParcelable on the read side, since this call writes a
                // class name before each element's data.
                dest.writeParcelable(bean, flags)
            }
        }
        if (voteGameListResult == null) dest.writeInt(0) else {
            dest.writeInt(1)
            voteGameListResult!!.writeToParcel(dest, flags)
        }
    }
}
