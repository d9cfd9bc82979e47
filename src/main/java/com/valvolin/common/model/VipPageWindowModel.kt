/*
 * Holds a VIP floating-window entry made of an image, its link and a display flag, which fastjson
 * reads and Android components pass as a Parcelable.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * @description : vip浮窗数据
 */
class VipPageWindowModel(
    var id : Long = 0,
    var imageUrl : String? = null,
    var link : String? = null,
    var displayStatus : Int = 0// 1-显示
    ) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Writes fields in constructor order, and createFromParcel reads them back by position, so
     * both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id);
        parcel.writeString(imageUrl);
        parcel.writeString(link);
        parcel.writeInt(displayStatus);
    }

    companion object CREATOR : Parcelable.Creator<VipPageWindowModel> {
        override fun createFromParcel(parcel: Parcel): VipPageWindowModel {
            return VipPageWindowModel(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            );
        }

        override fun newArray(size: Int): Array<out VipPageWindowModel?> {
            return arrayOfNulls(size)
        }
    }

    @JSONField(serialize = false)
    fun isDisplayStatusShow() : Boolean{
        // Shows only when displayStatus is exactly 1 and imageUrl has non-blank text. Any other
        // status, or a null, empty or blank image, hides the window.
        return !imageUrl.isNullOrBlank() && displayStatus == 1
    }
}
