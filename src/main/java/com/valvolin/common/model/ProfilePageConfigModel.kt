/*
 * Holds the profile page settings (live show flag, ad goods, tags, mentor flag) and carries them
 * through a Parcel. writeToParcel and createFromParcel must handle the fields in the same order.
 * Each nullable object first gets an int marker: 1 if it is present, 0 if it is null.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class ProfilePageConfigModel constructor(var liveShow: Boolean? = null,
                                         var adGoods: AdGoodsModel? = null,
                                         var tags: List<String>? = null,
                                         var isMentor: Boolean = false) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        liveShow?.let {
            parcel.writeInt(1)
            // The nullable flag takes two ints, a marker and then the value, so false becomes 1,0
            // and null becomes a single 0.
            parcel.writeInt(if(liveShow==true) 1 else 0)
        }?:parcel.writeInt(0)
        adGoods?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        }?:parcel.writeInt(0)
        parcel.writeStringList(tags)
        parcel.writeInt(if(isMentor==true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfilePageConfigModel> {
        override fun createFromParcel(parcel: Parcel): ProfilePageConfigModel {
            // Kotlin evaluates arguments from left to right, so these reads run in the order the
            // fields were written. Each marker decides whether the next value is read.
            return ProfilePageConfigModel(
                    if(parcel.readInt()==0) null else parcel.readInt()!=0,
                    if(parcel.readInt()==0) null else AdGoodsModel.CREATOR.createFromParcel(parcel),
                    parcel.createStringArrayList(),
                    parcel.readInt()!=0)
        }

        override fun newArray(size: Int): Array<ProfilePageConfigModel?> {
            return arrayOfNulls(size)
        }
    }

}
