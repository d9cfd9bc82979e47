/*
 * Bundles the detail, shopping-cart, recommendation and timeline data for a live room, and
 * flattens it into a Parcel. Each of the four parts is written as an int marker, 0 for null and 1
 * for present, followed by that part's own parcel data. Lists also write their size before their
 * elements. createFromParcel reads the markers and payloads in exactly the same order, so both
 * methods must change together. The helper checks are kept out of JSON serialization.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 直播间详情数据中心
 */
data class LiveDetailPageDataHolder (
    var liveDetailInfo: LiveDetailPageModel? = null,// 直播详情数据
    var liveShoppingCartList: MutableList<LiveGoodsInfo>? = null,//购物车内商品数据
    var liveRecommendInfo: LiveRecommendInfo? = null,//推荐商品数据
    var timeIndexItemList: MutableList<TimeIndexItemInfo>? = null//直播时间线服务
) : Parcelable{
    /**
     * Kept out of JSON output; true once detail info is set, whatever the cart or recommendations
     * hold.
     */
    @JSONField(serialize = false)
    fun isDataSuccess() :Boolean{
        return liveDetailInfo != null
    }
    @JSONField(serialize = false)
    fun isContainerShoppingCart(): Boolean {
        return !liveShoppingCartList.isNullOrEmpty()
    }
    @JSONField(serialize = false)
    fun isContainerRecommend(): Boolean {
        // False when the recommendation info is null, or when its total list is null or empty.
        return !liveRecommendInfo?.recommendTotalList.isNullOrEmpty()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The marker lets the reader tell a missing part from a present one without guessing from
        // the following bytes.
        if (liveDetailInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            liveDetailInfo?.writeToParcel(dest, flags)
        }
        val shoppingCartSize: Int
        if (liveShoppingCartList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Example: a cart of 3 goods writes 1, then 3, then the three goods' data; an empty
            // list writes 1 and 0.
            shoppingCartSize = liveShoppingCartList!!.size
            dest.writeInt(shoppingCartSize)
            for (tmpShoppingCart in liveShoppingCartList!!) {
                tmpShoppingCart.writeToParcel(dest, flags)
            }
        }
        if (liveRecommendInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            liveRecommendInfo!!.writeToParcel(dest, flags)
        }

        val timeIndexItemSize: Int
        // Same marker-size-elements layout as the cart, so the reader can reuse the same loop
        // shape.
        if (timeIndexItemList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            timeIndexItemSize = timeIndexItemList!!.size
            dest.writeInt(timeIndexItemSize)
            for (tmpTimeIndexItem in timeIndexItemList!!) {
                tmpTimeIndexItem.writeToParcel(dest, flags)
            }

        }


    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LiveDetailPageDataHolder> {
        override fun createFromParcel(parcel: Parcel): LiveDetailPageDataHolder {
            val liveDetailInfo: LiveDetailPageModel?
            if (parcel.readInt() == 0) {
                liveDetailInfo = null
            } else {
                // Fetches the public static CREATOR field by reflection instead of naming it
                // directly; if that field is absent, getField throws and unparceling fails.
                liveDetailInfo = (LiveDetailPageModel::class.java.getField("CREATOR").get(null) as Parcelable.Creator<LiveDetailPageModel>).createFromParcel(parcel)
            }

            val liveShoppingCartList: MutableList<LiveGoodsInfo>?
            if (parcel.readInt() == 0) {
                liveShoppingCartList = null
            } else {
                // The count read here sizes the list and drives the loop, so a list written as
                // empty comes back empty rather than null.
                val tmpCnt = parcel.readInt()
                liveShoppingCartList = ArrayList<LiveGoodsInfo>(tmpCnt)
                repeat(tmpCnt) { _ ->
                    liveShoppingCartList.add(LiveGoodsInfo.CREATOR.createFromParcel(parcel))
                }

            }

            val liveRecommendInfo: LiveRecommendInfo?
            if (parcel.readInt() == 0) {
                liveRecommendInfo = null
            } else {
                liveRecommendInfo = LiveRecommendInfo.CREATOR.createFromParcel(parcel)
            }

            val timeIndexItemList: MutableList<TimeIndexItemInfo>?
            if (parcel.readInt() == 0) {
            timeIndexItemList = null
            } else {
        // Relies on the cart and recommendation blocks above having consumed exactly what was
        // written, or this count is read from the wrong position.
        val tmpCnt = parcel.readInt()
        timeIndexItemList = ArrayList<TimeIndexItemInfo>(tmpCnt)
        repeat(tmpCnt) { _ ->
            timeIndexItemList.add(TimeIndexItemInfo.CREATOR.createFromParcel(parcel))
        }
    }
            // Each part keeps its null or non-null state across a parcel round trip.
            return LiveDetailPageDataHolder(liveDetailInfo,liveShoppingCartList,liveRecommendInfo,timeIndexItemList)
        }

        override fun newArray(size: Int) = arrayOfNulls<LiveDetailPageDataHolder>(size)
    }


}
