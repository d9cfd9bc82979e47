/*
 * Wraps a list of purchased-status strings together with a flowId. Only the list travels through a
 * Parcel, so flowId must be set again after an instance is rebuilt.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * flowId is declared in the body, so the data class equals, hashCode, copy and toString use only
 * items.
 */
data class LivePushActivityPurchasedStatusListDataModel(
    var items: List<String>?=null
):Parcelable{
    /**
     * 消息id
     */
    @JSONField(serialize = false)
    var flowId:Long = 0L

    override fun describeContents(): Int {
        return 0
    }

    /**
     * flowId is not written, so an instance rebuilt by CREATOR has flowId 0L.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // A null items list survives the round trip, because createStringArrayList returns
            // null for a list written as null.
            writeStringList(items)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePushActivityPurchasedStatusListDataModel> {
            // The rebuilt items is always an ArrayList, whatever List type was written.
            override fun createFromParcel(parcel: Parcel): LivePushActivityPurchasedStatusListDataModel {
                return LivePushActivityPurchasedStatusListDataModel(
                    items = parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<LivePushActivityPurchasedStatusListDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
