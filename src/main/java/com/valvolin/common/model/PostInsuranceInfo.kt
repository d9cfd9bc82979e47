/*
 * Holds one insurance broker's appointment card and its list of insurance goods, and adds derived
 * flags that fastjson leaves out when serializing. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order. The nullable serviceFamily and goodsInfoList are each
 * preceded by an int presence marker, where 0 means null. Goods are written and read through
 * PostInsuranceGoodInfo's own parcel methods, so that class's format must stay in step with this
 * one.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 秒预约保险产品详情
 */
data class PostInsuranceInfo(
    var insurerName: String? = null,//保险经纪人姓名
    var position: String? = null,//保险经纪人标签
    var adminUserId: String? = null,//adminUserId
    var insurerHeadPortraitUrl: String? = null,//保险经纪人头像
    var favorableRate: Int = 0,//服务好评率
    var serviceFamily: Int? = 0,//服务家庭数
    var insurerNumber: String? = null,//保险经纪人工号
    var appointTitle: String? = null,//预约标题
    var appointContent: String? = null,//预约文案
    var score: Int = 0,//评分分数
    var totalAmount: Long = 0,//总保费
    var totalAmountStr: String? = null,//总保费文案
    var policyNum: Int = 0,//保单数量
    var appointmentStatus: Int = STATUS_NOT_RESERVED, //预约状态 0: 未预约, 1:已预约
    var goodsInfoList: List<PostInsuranceGoodInfo>? = null//保险商品列表
) : Parcelable, Serializable {

    /**
     * True only when goodsInfoList holds at least one item; both null and empty give false.
     */
    val isContainerInsuranceOrder: Boolean
        @JSONField(serialize = false)
        get() = !goodsInfoList.isNullOrEmpty()

    /**
     * Requires insurerName, position and adminUserId each to contain a non-whitespace character;
     * the avatar and insurer number are not checked.
     */
    val isInsurancePlannerValid: Boolean
        @JSONField(serialize = false)
        get() = !insurerName.isNullOrBlank() && !position.isNullOrBlank() && !adminUserId.isNullOrBlank()

    /**
     * Compares against STATUS_RESERVED, so any status other than 1 reads as not reserved.
     */
    val isReservedStatus: Boolean
        @JSONField(serialize = false)
        get() = appointmentStatus == STATUS_RESERVED

    val isValid: Boolean
        @JSONField(serialize = false)
        get() = true

    @JSONField(serialize = false)
    fun setReservedStatus() {
        appointmentStatus = STATUS_RESERVED
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(insurerName)
        dest.writeString(position)
        dest.writeString(adminUserId)
        dest.writeString(insurerHeadPortraitUrl)
        dest.writeInt(favorableRate)
        // Writes a 0 marker for null, or 1 followed by the value, so createFromParcel can tell
        // null apart from 0; for example, 12 is written as 1 and then 12.
        if (serviceFamily == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(serviceFamily!!)
        }
        dest.writeString(insurerNumber)
        dest.writeString(appointTitle)
        dest.writeString(appointContent)
        dest.writeInt(score)
        dest.writeLong(totalAmount)
        dest.writeString(totalAmountStr)
        dest.writeInt(policyNum)
        dest.writeInt(appointmentStatus)

        // Uses the same marker scheme for the list: 0 for null, otherwise 1, the size and then
        // each item. An empty list writes 1 and 0, and reads back as an empty list rather than
        // null.
        if (goodsInfoList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(goodsInfoList!!.size)
            goodsInfoList!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        // 常量定义
        const val STATUS_NOT_RESERVED = 0  // 未预约
        const val STATUS_RESERVED = 1      // 已预约

        @JvmField
        val CREATOR: Parcelable.Creator<PostInsuranceInfo> = object : Parcelable.Creator<PostInsuranceInfo> {
            override fun createFromParcel(source: Parcel): PostInsuranceInfo {
                // Arguments are positional and follow the write order field by field, so
                // reordering either side shifts every later read.
                return PostInsuranceInfo(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readLong(),
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    if (source.readInt() == 0) null else mutableListOf<PostInsuranceGoodInfo>().apply {
                        // The count is present only after a marker of 1, and each item consumes
                        // exactly what PostInsuranceGoodInfo wrote.
                        val count = source.readInt()
                        for (i in 0 until count) {
                            add(PostInsuranceGoodInfo.CREATOR.createFromParcel(source))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<PostInsuranceInfo?> = arrayOfNulls(size)
        }
    }
}
