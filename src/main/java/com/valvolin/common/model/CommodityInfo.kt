/*
 * Holds a product with its price pair, nested goods lists and identifiers, and moves it through a
 * Parcel and through Gson/fastjson mapping. writeToParcel and CREATOR.createFromParcel must handle
 * fields in the same order: the sale price int, then each list as a presence flag, a count and its
 * elements, then three strings and four ints. Helper members read the goods list to derive
 * discounts, term clashes, training-camp status and a numeric product id, and those marked
 * JSONField(serialize = false) are left out of fastjson output. flowId is declared outside the
 * constructor, so it is not parceled and is not part of equals or copy.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

/**
 *  商品信息
 */
data class CommodityInfo(
        /** 优惠价格*/
        @SerializedName("discountPrice")
        var salePrice: Int = 0,

        var goods: MutableList<CommodityGoodsInfo>? = null,

        var sonGoodsInfo: MutableList<CommodityGoodsInfo>? = null,

        var vipGoodsSkuList: MutableList<VipGoodsInfo>? = null,

        /**
         * 商品bizNo
         */
        var goodsBizNo: String? = null,

        /**
         * 商品spuSn
         */
        var goodsSn: String? = null,

        /**
         * 商品skuSn
         */
        var skuSn: String? = null,

        /**1组合商品 0单品*/
        var isCombination: Int = 0,

        /**
         * 商品购买状态
         */
        var purchasedStatus: Int = 0,

        @SerializedName("price")
        var originalPrice: Int = 0,

        /**
         * 组合类型:1为单独课组合,2为组合vip
         */
        var combinationType: Int = 0
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CommodityInfo> {
        override fun createFromParcel(parcel: Parcel): CommodityInfo {


            // Arguments follow the constructor order and must match writeToParcel exactly, because
            // any reordering shifts every later read.
            return CommodityInfo(
                    parcel.readInt(),
                    run {
                        if (parcel.readInt() == 0) null
                        else ArrayList<CommodityGoodsInfo>().apply {
                            // The count is read once when the range is built, and each element
                            // then consumes its own bytes from the parcel.
                            for (index in 0 until parcel.readInt()) {
                                add(CommodityGoodsInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    run {
                        if (parcel.readInt() == 0) null
                        else ArrayList<CommodityGoodsInfo>().apply {
                            for (index in 0 until parcel.readInt()) {
                                add(CommodityGoodsInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    run {
                        if (parcel.readInt() == 0) null
                        else ArrayList<VipGoodsInfo>().apply {
                            for (index in 0 until parcel.readInt()) {
                                add(VipGoodsInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CommodityInfo?> = arrayOfNulls(size)
        /**
         * 单独课组合
         */
        const val COMBINATION_TYPE_COURSE = 1
        /**
         * vip组合
         */
        const val COMBINATION_TYPE_VIP = 2
    }

    /**商品页面商品ID*/
    var flowId: Long = 0

    /**
     * 是否是组合课程
     */
    @JSONField(serialize = false)
    fun isCombinationCourse(): Boolean = isCombination == 1

    /**
     * Gives "combine" when isCombination is 1 and "general" for any other value.
     */
    @JSONField(serialize = false)
    fun getCourseType(): String = if (isCombinationCourse()) "combine" else "general"

    /**
     * 查找选中营期时间相近（间隔不超过一天）的两个商品
     */
    @JSONField(serialize = false)
    fun calcGoodsTermTimeClash(): MutableList<CommodityGoodsInfo>? {
        // Compares every ordered pair of goods, and two terms clash when each begins no more than
        // one day after the other ends. For example, if A runs from 0 to 10 ms and B from 100 to
        // 200 ms, then A.begin − B.end is −200 and B.begin − A.end is 90, both within a day, so
        // both are returned. Only the first clashing pair is returned, so the list holds either
        // zero or two items.
        val newList = mutableListOf<CommodityGoodsInfo>()
        val size = goods?.size ?: 0
        for (index in 0 until size) {
            for (index2 in 0 until size) {
                if (index == index2) continue
                // Goods with no selected term are skipped.
                val index1Term = goods?.get(index)?.getSelectTerm()
                val index2Term = goods?.get(index2)?.getSelectTerm()
                if (index1Term != null && index2Term != null) {
                    val temp1 = index1Term.beginTime - index2Term.endTime
                    val temp2 = index2Term.beginTime - index1Term.endTime
                    // 86400000L: 一天的毫秒数
                    if (temp1 <= 86400000L && temp2 <= 86400000L) {
                        goods?.get(index)?.let { newList.add(it) }
                        goods?.get(index2)?.let { newList.add(it) }
                        return newList
                    }
                }
            }
        }
        return newList
    }

    /**
     * 优惠金额，最小为0
     */
    @JSONField(serialize = false)
    fun discountPrice(): Int {
        // For example, a price of 100 and a discountPrice of 80 give 20, while a sale price above
        // the original, say 120, gives 0 rather than −20.
        return if ((originalPrice - salePrice) < 0) 0 else originalPrice - salePrice
    }

    /**
     * 开营但没有营期的商品
     */
    @JSONField(serialize = false)
    fun getNoTermGoodsInfo(): CommodityGoodsInfo? {
        // Returns the first goods item that opens a training camp but has a null or empty term
        // list, or null if none does or if goods is null.
        goods?.forEach {
            if (it.isOpenTrainingCamp) {
                if (it.termList.isNullOrEmpty()) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * [goodsBizNo]
     */
    @get:JSONField(serialize = false)
    val productId: Long
        /**
         * A null goodsBizNo gives 0, and a value that toLong cannot parse throws and also gives 0,
         * so 0 covers both missing and malformed ids.
         */
        inline get() = try {
            goodsBizNo?.toLong() ?: 0
        } catch (e: Exception) {
            0
        }

    /**
     * 是否是组合课程或有营期产品
     */
    @get:JSONField(serialize = false)
    val isCombinationOrTrainingCamp: Boolean
        get() {
            // Unlike isOpenTrainingCamp, a combination counts as true here.
            if (isCombination == 1) return true
            return goods?.firstOrNull { it.isOpenTrainingCamp } != null
        }

    @get:JSONField(serialize = false)
    val isDiscount: Boolean get() = discountPrice() > 0

    /**
     * 是否包含开营中的课程
     */
    @get:JSONField(serialize = false)
    val isOpenTrainingCamp: Boolean
        get() { //组合课程.
            // A combination returns false even when its goods include an open camp.
            if (isCombination == 1) {
                return false
            }
            return goods?.firstOrNull { it.isOpenTrainingCamp } != null
        }

    @JSONField(serialize = false)
    fun setDefaultTermTimeSelect() {
        // Passes the default term choice to each goods item, and does nothing when goods is null.
        goods?.forEach { goodsInfo ->
            goodsInfo.setDefaultTermTimeSelect()
        }

    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(salePrice)
            // Each list writes 0 for null, or 1 followed by its size and its elements, which is
            // the layout the CREATOR's run blocks read back.
            if (goods == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(goods!!.size)
                goods!!.forEach {
                    it.writeToParcel(this, flags)
                }
            }

            if (sonGoodsInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(sonGoodsInfo!!.size)
                sonGoodsInfo!!.forEach {
                    it.writeToParcel(this, flags)
                }
            }

            if (vipGoodsSkuList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(vipGoodsSkuList!!.size)
                vipGoodsSkuList!!.forEach {
                    it.writeToParcel(this, flags)
                }
            }

            // writeString accepts null, so the three ids come back as null through readString.
            writeString(goodsBizNo)
            writeString(goodsSn)
            writeString(skuSn)
            writeInt(isCombination)
            writeInt(purchasedStatus)
            writeInt(originalPrice)
            writeInt(combinationType )
        }
    }

}
