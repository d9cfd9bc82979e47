/*
 * Carries a mentor account record and flattens it into an Android Parcel and back. writeToParcel
 * and CREATOR.createFromParcel must visit the five fields in the same order (userId, adGoods,
 * tags, liveShow, isSuper), because a Parcel has no field names. Each nullable object or Boolean
 * is preceded by an int that is 0 for null and 1 for present, so null survives the round trip.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MentorAccountModel(
    var userId: String? = null,
    var adGoods: AdGoodsModel? = null,
    /**
     * 标签
     */
    var tags: List<String>? = null,
    /**
     * 直播间是不是开着的
     */
    var liveShow: Boolean? = null,
    var isSuper: Boolean? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MentorAccountModel> =
            object : Parcelable.Creator<MentorAccountModel> {
                override fun createFromParcel(source: Parcel): MentorAccountModel {
                    return MentorAccountModel(
                        source.readString(),
                        if (source.readInt() == 0) null else AdGoodsModel.CREATOR.createFromParcel(source),
                        source.createStringArrayList(),
                        if (source.readInt() == 0) null else source.readInt() != 0,
                        if (source.readInt() == 0) null else source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<MentorAccountModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        if (adGoods == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            adGoods!!.writeToParcel(dest, flags)
        }
        dest.writeStringList(tags)
        if (liveShow == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (liveShow!!) 1 else 0)
        }
        if (isSuper == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (isSuper!!) 1 else 0)
        }
    }
}
