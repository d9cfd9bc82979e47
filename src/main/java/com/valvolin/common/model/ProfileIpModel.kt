/*
 * Describes a profile's IP status, fans-group link and text, goods, live flag and qualification
 * code, and works out whether the fans-group button and the qualification code should show. It
 * writes itself to a Parcel field by field and hands each goods item to StarGoodsModel.
 * writeToParcel and CREATOR.createFromParcel must keep the same order and encodings.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class  ProfileIpModel(
    /**
     * 是否IP
     */
    var isStar: Boolean = false,// isStar	boolean

    /**
     * 粉丝群跳转链接
     */
    var fansGroupLink: String? = null,
    /**
     * 粉丝群文案
     */
    var fansGroupText: String? = null,
    /**
     * 是否显示粉丝群按钮
     */
    var showFansGroup: Boolean = false,

    /**
     * IP商品
     */
    var goodsList: List<StarGoodsModel>? = null,
    var showLive: Boolean = false, // boolean

    /*
       是否显示IP资质码
     */
    var showQualificationCode: Boolean = false,
    /*
      IP资质码
    * */
    var qualificationCode: String? =null,

):Parcelable {

    /**
     * 是否显示粉丝群按钮
     */
    @JSONField(serialize=false)
    fun isShowFansGroupButton(): Boolean{
        // All three must hold, and a whitespace-only link counts as missing, so the button stays
        // hidden even when both flags are true.
        return isStar && showFansGroup && !fansGroupLink.isNullOrBlank()
    }

    /**
     * 是否显示IP资质码
     */
    @JSONField(serialize=false)
    fun isShowProfileNo(): Boolean{
        // Same rule for the code: a null or blank qualificationCode hides it whatever the flags
        // say.
        return isStar && showQualificationCode && !qualificationCode.isNullOrBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        // Booleans are written as 1 or 0 and read back as true for any non-zero int.
        out.writeInt(if (isStar) 1 else 0)
        out.writeString(fansGroupLink)
        out.writeString(fansGroupText)
        out.writeInt(if (showFansGroup) 1 else 0)
        // goodsList is written as a presence flag, then its size, then each item in index order.
        // Two items write 1, 2, item0, item1, while an empty list writes 1, 0 and reads back as
        // empty rather than null.
        if (goodsList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(goodsList!!.size)
            for (it in goodsList!!.indices) {
                goodsList!!.get(it).writeToParcel(out, flags)
            }
        }
        out.writeInt(if (showLive) 1 else 0)
        out.writeInt(if (showQualificationCode) 1 else 0)
        out.writeString(qualificationCode)
    }

    companion object CREATOR: Parcelable.Creator<ProfileIpModel> {
        override fun createFromParcel(parcel: Parcel): ProfileIpModel {
            val isStar: Boolean = parcel.readInt() != 0
            val fansGroupLink: String? = parcel.readString()
            val fansGroupText: String? = parcel.readString()
            val showFansGroup: Boolean = parcel.readInt() != 0
            val goodsList: MutableList<com.valvolin.common.model.StarGoodsModel>? =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<com.valvolin.common.model.StarGoodsModel>().apply {
                        val goodsSize = parcel.readInt()
                        // Reads exactly the count that was written, so the fields after the goods
                        // block line up.
                        for (i in 0 until goodsSize) {
                            add( StarGoodsModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            val showLive: Boolean = parcel.readInt() != 0
            val showQualificationCode: Boolean = parcel.readInt() != 0
            val qualificationCode: String? = parcel.readString()
            return ProfileIpModel(
                isStar,
                fansGroupLink,
                fansGroupText,
                showFansGroup,
                goodsList,
                showLive,
                showQualificationCode,
                qualificationCode,
            )
        }

        override fun newArray(size: Int): Array<ProfileIpModel?> {
            return arrayOfNulls(size)
        }
    }

}
