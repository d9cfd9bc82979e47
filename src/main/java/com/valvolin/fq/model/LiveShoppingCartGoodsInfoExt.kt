/*
 * Holds live room details for the shopping cart list, such as title, planned start, anchor,
 * category, background and follow status, and carries them across a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them. The nullable category travels as a
 * 0/1 flag followed by its own fields. The helper getters turn numeric codes into booleans, and
 * fastjson leaves them out when it writes this object.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 直播间商品列表数据
 */
data class LiveShoppingCartGoodsInfoExt(
    // 直播间名称
    var liveTitle:String? = null,
    // 预告开始时间
    var planStartTime:Long = 0,
    // 预告开始日期
    var planStartTimeText:String? = null,
    // 标识类型，1为VIP
    var logoType:Int = 0,
    // 1=免费直播,0=付费直播
    var freeFlag:Int = 0,
    // 主持人名称
    var anchorName:String? = null,
    // 类目
    var category: LiveCategoryInfo? = null,
    // 背景图
    var backgroundUrl:String? = null,
    // 关注状态 -1表示没有关注状态的数据
    var subscribeStatus:Int = -1,
    // 直播开始类型
    var liveStarType:Int = 1
): Parcelable {
    /**
     * Each read must match writeToParcel field by field. Adding or reordering a field on only one
     * side shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else LiveCategoryInfo.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveTitle)
        parcel.writeLong(planStartTime)
        parcel.writeString(planStartTimeText)
        parcel.writeInt(logoType)
        parcel.writeInt(freeFlag)
        parcel.writeString(anchorName)
        // A 0 means no category follows. A 1 is followed by the category's own fields, which
        // LiveCategoryInfo.CREATOR reads back.
        if (category == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            category?.writeToParcel(parcel, flags)
        }
        parcel.writeString(backgroundUrl)
        parcel.writeInt(subscribeStatus)
        parcel.writeInt(liveStarType)
    }
    override fun describeContents() = 0

    /**
     * With serialize = false, these derived getters do not become extra keys in fastjson output.
     */
    @JSONField(serialize = false)
    fun isFreeFlag() = freeFlag == 1
    @JSONField(serialize = false)
    fun isLogoTypeVip() = logoType == 1

    // 是否是没有关注状态的数据
    @JSONField(serialize = false)
    fun isNoFollowStatusData(): Boolean {
        // The default of -1 means no follow status was supplied, as opposed to a real status
        // value.
        return subscribeStatus == -1
    }
    companion object CREATOR : Parcelable.Creator<LiveShoppingCartGoodsInfoExt> {
        override fun createFromParcel(parcel: Parcel) = LiveShoppingCartGoodsInfoExt(parcel)
        override fun newArray(size: Int): Array<LiveShoppingCartGoodsInfoExt?> = arrayOfNulls(size)
    }
}
