/*
 * Holds the base data of a production order (a flow category code, flow id, lowSourceCode and an
 * optional list of goods SKUs) and passes it between Android components as a Parcelable. The goods
 * list is written inline as a presence flag, a count, and then each VipGoodsInfo's own fields
 * through its writeToParcel. createFromParcel reads these back in the same order and hands each
 * item to VipGoodsInfo.CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 生产订单基础信息
 */
data class VipOrderProductionInfo(
    var flowCategoryCode: String? = null,//产品线code
    var flowId: Long = 0L,//流程ID
    var lowSourceCode: String? = null,//超值包线索码
    var vipGoodsSkuList: List<VipGoodsInfo>? = null//商品列表
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(flowCategoryCode)
        dest.writeLong(flowId)
        dest.writeString(lowSourceCode)
        // Null and empty lists stay distinct: null writes only the flag 0, while an empty list
        // writes 1 and then a count of 0.
        if (vipGoodsSkuList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vipGoodsSkuList!!.size)
            vipGoodsSkuList!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VipOrderProductionInfo> =
            object : Parcelable.Creator<VipOrderProductionInfo> {

                override fun createFromParcel(parcel: Parcel): VipOrderProductionInfo {
                    val flowCategoryCode = parcel.readString()
                    val flowId = parcel.readLong()
                    val lowSourceCode = parcel.readString()
                    var vipGoodsSkuList: MutableList<VipGoodsInfo>? = null
                    // Matches the flag written above; for two goods the parcel holds 1, then 2,
                    // then two full VipGoodsInfo records read one after another from the current
                    // position.
                    if (parcel.readInt() != 0) {
                        val count = parcel.readInt()
                        vipGoodsSkuList = ArrayList(count)
                        repeat(count) {
                            vipGoodsSkuList.add(VipGoodsInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                    // The list returned is a new ArrayList built here, not the instance that was
                    // written.
                    return VipOrderProductionInfo(flowCategoryCode, flowId, lowSourceCode, vipGoodsSkuList)
                }

                override fun newArray(size: Int): Array<VipOrderProductionInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
