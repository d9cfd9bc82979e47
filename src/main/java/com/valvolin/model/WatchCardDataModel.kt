package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

open class WatchCardDataModel (var title: String? = null,
                        var desc: String? = null,
                        var openRealtime: Boolean? = null,
                        var quoteResultList: List<QuoteResult> ? = null
) : Parcelable {


    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(desc)

        // Nullable fields are prefixed with a presence flag
        if (openRealtime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (openRealtime!!) 1 else 0)
        }

        if (quoteResultList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(quoteResultList!!.size)
            // Elements are written inline, so reading depends on QuoteResult.CREATOR consuming
            // exactly what QuoteResult.writeToParcel wrote.
            quoteResultList!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WatchCardDataModel> = object : Parcelable.Creator<WatchCardDataModel> {
            // Always builds a WatchCardDataModel, so a subclass instance comes back as the
            // base type with only these four fields.
            override fun createFromParcel(source: Parcel): WatchCardDataModel {
                val title: String? = source.readString()
                val desc: String? = source.readString()
                // The value int is read only when the presence flag is nonzero, as on the write
                // side.
                val openRealtime: Boolean? = if (source.readInt() == 0) null else (source.readInt() != 0)
                var quoteResultList: ArrayList<QuoteResult>? = null

                // An empty list is written as flag 1 and size 0. It comes back as an empty list,
                // not null.
                if (source.readInt() != 0) {
                    val quoteResultListSize : Int = source.readInt()
                    quoteResultList = ArrayList<QuoteResult>(quoteResultListSize)
                    var i : Int = 0
                    while (i < quoteResultListSize) {
                        quoteResultList.add(QuoteResult.CREATOR.createFromParcel(source))
                        i++
                    }
                }
                return WatchCardDataModel(title, desc, openRealtime, quoteResultList)
            }

            override fun newArray(size: Int): Array<WatchCardDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
