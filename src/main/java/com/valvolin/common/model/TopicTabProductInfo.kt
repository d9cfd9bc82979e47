/*
 * Carries two optional lists of ProductRequestInfo, funds and stocks, and parcels them so that a
 * null list and an empty list stay distinct after a round trip. Each list is written as a presence
 * marker, then its size, then each element through the element's own writeToParcel.
 * createFromParcel reads the marker, the size and that many elements in the same order, funds
 * before stocks. isEmpty treats null and empty alike and is left out of fastjson output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class TopicTabProductInfo @JvmOverloads constructor(
        var funds: MutableList<ProductRequestInfo>? = null,
        var stocks: MutableList<ProductRequestInfo>? = null) : Parcelable {


    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With funds null and stocks holding two items, the parcel holds 0, 1, 2, item, item. An
        // empty funds list would instead write 1, 0.
        if (funds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(funds!!.size)
            funds!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (stocks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stocks!!.size)
            stocks!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TopicTabProductInfo> = object : Parcelable.Creator<TopicTabProductInfo> {
            override fun createFromParcel(parcel: Parcel): TopicTabProductInfo {
                return TopicTabProductInfo(
                        if (parcel.readInt() == 0) null else {
                            val size = parcel.readInt()
                            // Capacity is preset to the read size. A size of 0 makes repeat do
                            // nothing, so the result is an empty, non-null list.
                            val arrayList = ArrayList<ProductRequestInfo>(size)
                            repeat(size) {
                                arrayList.add(ProductRequestInfo.CREATOR.createFromParcel(parcel))
                            }
                            arrayList
                        },
                        if (parcel.readInt() == 0) null else {
                            val size = parcel.readInt()
                            val arrayList = ArrayList<ProductRequestInfo>(size)
                            repeat(size) {
                                arrayList.add(ProductRequestInfo.CREATOR.createFromParcel(parcel))
                            }
                            arrayList
                        })
            }

            override fun newArray(size: Int): Array<TopicTabProductInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * serialize = false stops fastjson from treating this is-prefixed method as a bean property
     * and emitting it in JSON.
     */
    @JSONField(serialize = false)
    fun isEmpty(): Boolean {
        // True only when each list is null or has no elements. One fund and no stocks gives false.
        return (funds == null || funds!!.isEmpty()) && (stocks == null || stocks!!.isEmpty())
    }
}
