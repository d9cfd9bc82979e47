/*
 * Carries a nullable VIP tab red-point count, with a check for whether the dot shows and a
 * Parcelable form that keeps null distinct from zero.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * @description : vip标签红点数据
 */
class VipTabRedPointModel(
    var total : Long? = null
) : Parcelable
{
    @JSONField(serialize = false)
    fun isShowVipTabRedPoint() : Boolean{
        // A null total counts as 0, so a null, zero or negative total all hide the dot.
        return (total ?: 0L) > 0L
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An int marker comes before the long: 0 means null, and 1 means a value follows.
        if (total == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1)
            parcel.writeLong(total!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<VipTabRedPointModel> {
        override fun createFromParcel(parcel: Parcel): VipTabRedPointModel {
            return VipTabRedPointModel(
                if (parcel.readInt() == 0) null else parcel.readLong()
            );
        }

        override fun newArray(size: Int): Array<out VipTabRedPointModel?> {
            return arrayOfNulls(size)
        }
    }
}
