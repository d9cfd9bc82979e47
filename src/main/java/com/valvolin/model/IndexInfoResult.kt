/*
 * Holds an index's identifying text and two optional long values, and copies them to and from a
 * Parcel field by field. Strings go through writeString and readString, which carry null
 * themselves, while each nullable long gets an explicit 0/1 flag first. createFromParcel reads the
 * values in the order the constructor parameters are listed.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 指数基本信息
 *
 * @param symbol 指数代码
 * @param displayCode 代码显示
 * @param name 指数名称
 * @param content 指数概要
 * @param author 作者
 * @param number 指数代码数字
 */
data class IndexInfoResult(
    val symbol: String?,
    val displayCode: String?,
    val name: String?,
    val content: String?,
    val author: String?,
    val number: Long?,
    val listedDate: Long?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(symbol)
            writeString(displayCode)
            writeString(name)
            writeString(content)
            writeString(author)
            // A null number writes only 0, while a value such as 5 writes 1 and then 5L. The
            // reader skips readLong when it sees 0.
            number.let {
                if (null == it) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeLong(it)
                }
            }
            listedDate.let {
                if (null == it) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeLong(it)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<IndexInfoResult> {
        override fun createFromParcel(parcel: Parcel): IndexInfoResult {
            // The arguments are evaluated in order, so these seven reads must stay aligned with
            // the seven writes above.
            return IndexInfoResult(
                parcel.run {
                    readString()
                }, parcel.run {
                    readString()
                }, parcel.run {
                    readString()
                }, parcel.run {
                    readString()
                }, parcel.run {
                    readString()
                }, parcel.run {
                    if (parcel.readInt() == 0) null else parcel.readLong()
                }, parcel.run {
                    if (parcel.readInt() == 0) null else parcel.readLong()
                }
            )
        }

        override fun newArray(size: Int): Array<IndexInfoResult?> {
            return arrayOfNulls(size)
        }
    }
}
