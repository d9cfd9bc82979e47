/*
 * Holds a new-item count for a home-page section and writes it to a Parcel as one int, which
 * CREATOR reads back.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * 首页中心栏目的状态实体类
 */
data class HomePageXubinSayStatusModel(

    /**
     * 新知识数量
     */
    var count: Int = 0

) : Parcelable {

    /**
     * Kept out of fastjson output; a zero or negative count gives false, while for example count 3
     * gives true.
     */
    @JSONField(serialize = false)
    fun isHaveNew(): Boolean {
        return count > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(count)
    }

    companion object CREATOR : Parcelable.Creator<HomePageXubinSayStatusModel> {
        override fun createFromParcel(parcel: Parcel): HomePageXubinSayStatusModel {
            return HomePageXubinSayStatusModel(parcel.readInt())
        }

        override fun newArray(size: Int): Array<HomePageXubinSayStatusModel?> {
            return arrayOfNulls(size)
        }
    }

}
