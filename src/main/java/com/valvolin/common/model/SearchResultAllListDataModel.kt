/*
 * Gathers six optional search result groups (stocks, stockInFunds, funds, users, events, lives)
 * into one object that can report whether any group has items and can be passed through an Android
 * Parcel. Each group is written as an int presence flag, followed by the group's own parcel data
 * when it is present. The CREATOR reads the groups back in the same fixed order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class SearchResultAllListDataModel(
    var stocks: SearchResultDealListDataModel? = null,// 主仓位标的
    var stockInFunds: SearchStockInFundsDataModel? = null,// 基金仓位标的
    var funds: SearchResultDealListDataModel? = null,// 基金
    var users: SearchResultUserListDataModel? = null,// 用户
    var events: SearchEventListDataModel? = null, // 事件
    var lives: SearchResultLiveListDataModel? = null//直播
) : Parcelable {
    /**
     * Returns false as soon as any group has a non-null, non-empty result, and null groups and
     * empty lists count as empty. Example: with stocks null, users.result empty and lives.result
     * holding one item, the result is false.
     */
    fun isDataEmpty(): Boolean {
        if (stocks?.result != null && stocks?.result?.isNotEmpty() == true) {
            return false
        }
        if (stockInFunds?.result != null && stockInFunds?.result?.isNotEmpty() == true) {
            return false
        }
        if (funds?.result != null && funds?.result?.isNotEmpty() == true) {
            return false
        }
        if (users?.result != null && users?.result?.isNotEmpty() == true) {
            return false
        }
        if (events?.result != null && events?.result?.isNotEmpty() == true) {
            return false
        }
        if (lives?.result != null && lives?.result?.isNotEmpty() == true) {
            return false
        }
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 0 for a null group, or 1 followed by that group's data, in the order stocks,
     * stockInFunds, funds, users, events, lives. createFromParcel depends on this exact order, so
     * reordering either side shifts every later read. Example: if only funds is set, the output is
     * 0, 0, 1, the funds data, 0, 0, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (stocks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stocks!!.writeToParcel(parcel, flags)
        }
        if (stockInFunds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stockInFunds!!.writeToParcel(parcel, flags)
        }
        if (funds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            funds!!.writeToParcel(parcel, flags)
        }
        if (users == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            users!!.writeToParcel(parcel, flags)
        }
        if (events == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            events!!.writeToParcel(parcel, flags)
        }
        if (lives == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lives!!.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultAllListDataModel> =
            object : Parcelable.Creator<SearchResultAllListDataModel> {
                override fun createFromParcel(source: Parcel): SearchResultAllListDataModel {
                    // Kotlin evaluates constructor arguments left to right, so each readInt flag
                    // and nested read happens in the order writeToParcel wrote them. stocks and
                    // funds both use SearchResultDealListDataModel's creator.
                    return SearchResultAllListDataModel(
                        if (source.readInt() == 0) null else SearchResultDealListDataModel.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else SearchStockInFundsDataModel.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else SearchResultDealListDataModel.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else SearchResultUserListDataModel.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else SearchEventListDataModel.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else SearchResultLiveListDataModel.CREATOR.createFromParcel(
                            source
                        )
                    )
                }

                override fun newArray(size: Int): Array<SearchResultAllListDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
