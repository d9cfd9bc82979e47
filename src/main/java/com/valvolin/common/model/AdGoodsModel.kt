/*
 * Carries an ad goods link, button text, an optional auto-follow flag and an optional dialog
 * config, and writes them to an Android Parcel by hand.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AdGoodsModel(var goodsUrl: String? = null,
                   var buttonText: String? = null,
                   var autoFollow: Boolean? = null,
                   var dialog: DialogConfigDataModel? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(goodsUrl)
        writeString(buttonText)
        // Each nullable non-string field is preceded by a 0/1 presence marker, so null and false
        // stay distinct.
        if (autoFollow == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt((if (autoFollow!!) 1 else 0))
        }
        if (dialog == null) {
            writeInt(0)
        } else {
            writeInt(1)
            dialog!!.writeToParcel(dest, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AdGoodsModel> {
        override fun createFromParcel(source: Parcel): AdGoodsModel = with(source) {
            // Reads must follow the write order exactly. Each marker readInt runs before its value
            // read, since Kotlin evaluates arguments left to right.
            AdGoodsModel(readString(), readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    if (readInt() == 0) null else DialogConfigDataModel.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<AdGoodsModel?> = arrayOfNulls(size)
    }

}
