/*
 * Holds bond valuation text fields and supports both Parcelable and Java Serializable transport.
 * All five nullable strings are written and read in one fixed order (name, code,
 * expireProfitRateStr, reasonableRange, link). No presence flags are needed because writeString
 * and readString carry null directly.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import kotlin.jvm.JvmOverloads

data class DealBondValuationInfo @JvmOverloads constructor(
        var name: String? = null,
        var code: String? = null,
        var expireProfitRateStr: String? = null,
        var reasonableRange:String? = null,
        var link: String? = null
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    //实现接口后会强制你实现这个函数, 用来将类里面的数据写入到dest内
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(code)
        dest.writeString(expireProfitRateStr)
        dest.writeString(reasonableRange)
        dest.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealBondValuationInfo> = object : Parcelable.Creator<DealBondValuationInfo> {
            override fun createFromParcel(source: Parcel): DealBondValuationInfo {
                // Argument order matches the write order. Reordering either side would shift
                // values into the wrong fields.
                return DealBondValuationInfo(source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<DealBondValuationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
