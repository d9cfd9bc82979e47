/*
 * Carries a tag's colour, text and optional level so it can travel as a Parcelable or through Java
 * serialization. writeToParcel and CREATOR must read and write the fields in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class CommonTagResult constructor(
    var color: String? = null,
    var text: String? = null,
    var level: Int? = null
):Parcelable,Serializable{
    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<CommonTagResult> = object : Parcelable.Creator<CommonTagResult> {
            override fun createFromParcel(`in`: Parcel): CommonTagResult {
                return CommonTagResult(
                    `in`.readString(),
                    `in`.readString(),
                    if(`in`.readInt() == 0) null else `in`.readInt()

                )
            }

            override fun newArray(size: Int): Array<CommonTagResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(color)
        out.writeString(text)

        // A null level is written as a lone 0. Otherwise a 1 comes before the value, so the reader
        // reads the flag first and reads the level only when the flag is nonzero.
        if(level == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(level?:1)
        }
    }
}
