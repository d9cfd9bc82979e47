/*
 * Holds one search response split into stock, fund and user groups, and flattens them into one
 * list for display. assembleSearchBridgeList rebuilds searchBridgeList from the three groups, so
 * it must run after the groups are set, including after unparceling, because the flattened list is
 * neither parceled nor serialized by fastjson. Parceling writes each group as a 0/1 presence flag
 * followed by its own data, and the Parcel constructor reads them back in the same stocks, funds,
 * users order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class SearchBridgeListDataModel(
    var stocks: SearchResultDealListDataModel? = null,
    var funds: SearchResultDealListDataModel? = null,
    var users: SearchResultUserListDataModel? = null
) : Parcelable {

    /**
     * Declared in the body, so the data class equals, hashCode, toString and copy ignore it, and a
     * copy starts with an empty list.
     */
    @JSONField(serialize = false)
    var searchBridgeList: MutableList<SearchBridgeInfo> = mutableListOf()

    @JSONField(serialize = false)
    fun assembleSearchBridgeList() {
        // Clearing first makes repeated calls rebuild the list rather than append duplicates.
        searchBridgeList.clear()
        stocks?.result?.forEach { dealInfo ->
            searchBridgeList.add(SearchBridgeInfo(dealInfo))
        }
        funds?.result?.forEach { dealInfo ->
            searchBridgeList.add(SearchBridgeInfo(dealInfo))
        }
        // Users come last, after stocks and funds; a null group or null result list adds nothing.
        users?.result?.forEach { userInfo ->
            searchBridgeList.add(SearchBridgeInfo(resultUser = userInfo))
        }
    }

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else SearchResultDealListDataModel.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else SearchResultDealListDataModel.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else SearchResultUserListDataModel.CREATOR.createFromParcel(
            parcel
        )
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (stocks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stocks!!.writeToParcel(parcel, flags)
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
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchBridgeListDataModel> {
        override fun createFromParcel(parcel: Parcel): SearchBridgeListDataModel {
            return SearchBridgeListDataModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchBridgeListDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
