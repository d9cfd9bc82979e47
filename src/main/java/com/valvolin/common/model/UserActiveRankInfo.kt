/*
 * Holds a ranked list of UserActiveValueInfo plus a redirect URL, and flattens both into a Parcel.
 * Writing puts a null flag, the list size and each entry, then the URL. createFromParcel reads
 * them in that exact order and hands each entry to UserActiveValueInfo.CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class UserActiveRankInfo(
    var userActiveRankList: MutableList<UserActiveValueInfo>? = null,
        /**
         * 跳转页面设置
         */
        var redirectUrl: String? = null,
    ) : Parcelable {

    /**
     * Excluded from fastjson serialization, so this check is not emitted as a JSON property.
     */
    @JSONField(serialize = false)
    fun isUserActiveRankListValid(): Boolean {
        // Elvis binds tighter than >, so this reads as (size ?: 0) > 10: a null list counts as 0,
        // 10 entries give false and 11 give true.
        return userActiveRankList?.size?:0 > 10
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (userActiveRankList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(userActiveRankList!!.size)
            for (topic in userActiveRankList!!) {
                topic.writeToParcel(dest, flags)
            }
        }
        dest.writeString(redirectUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserActiveRankInfo> {
        override fun createFromParcel(parcel: Parcel): UserActiveRankInfo {
            val userActiveRankList: MutableList<UserActiveValueInfo>?
            if (parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                userActiveRankList = ArrayList(listSize)
                for (index in 0 until listSize) {
                    userActiveRankList.add(UserActiveValueInfo.CREATOR.createFromParcel(parcel))
                }
            } else {
                userActiveRankList = null
            }
            // The URL is read only after all list entries, matching its place at the end of
            // writeToParcel.
            val redirectUrl = parcel.readString()
            return UserActiveRankInfo(userActiveRankList, redirectUrl)
        }

        override fun newArray(size: Int): Array<UserActiveRankInfo?> {
            return arrayOfNulls(size)
        }
    }
}
