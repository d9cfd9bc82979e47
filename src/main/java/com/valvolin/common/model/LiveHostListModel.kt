/*
 * Parcels a nullable list of hosts and finds a given user among them by id string. writeToParcel
 * writes a presence flag, then the count, then each host through that host's own writeToParcel.
 * CREATOR reads back in the same order with LiveHostModel.CREATOR, so the two sides must stay in
 * step. Both lookups match a host only when the user's id is non-blank and equals the host's
 * userId.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 直播主播列表
 */
data class LiveHostListModel(

        var items: List<LiveHostModel>? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = this.items
        // A 0 flag marks a null list, so it comes back as null rather than as an empty list.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (hostModel in items) {
                hostModel.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveHostListModel> {
            override fun createFromParcel(parcel: Parcel): LiveHostListModel {
                var items: ArrayList<LiveHostModel>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    items = ArrayList(size)
                    for (i in 0 until size) {
                        // Hosts are written without a class marker, so each one is read directly
                        // with the host creator.
                        items.add(LiveHostModel.CREATOR.createFromParcel(parcel))
                    }
                }
                return LiveHostListModel(items)
            }

            override fun newArray(size: Int): Array<LiveHostListModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 获取目标用户对应的主播数据
     */
    @JSONField(serialize = false)
    fun getTargetUserLiveHostData(xbUser: XbUser? = null): LiveHostModel? {
        val floatId = xbUser?.userIdString
        this.items?.let {
            for (hostModel in it) {
                // A null or blank user id matches no host, even a host whose userId is also blank.
                if (!floatId.isNullOrBlank() && floatId == hostModel.userId) {
                    return hostModel
                }
            }
        }
        return null
    }

    /**
     * 判断是否支持直播
     */
    @JSONField(serialize = false)
    fun isSupportLivePusher(xbUser: XbUser?): Boolean {
        val youngId = xbUser?.userIdString
        if (!this.items.isNullOrEmpty()) {
            // Stops at the first host whose userId equals the user's id.
            return this.items!!.any { !youngId.isNullOrBlank() && youngId == it.userId }
        }
        return false
    }

}
