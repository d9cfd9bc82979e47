package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class WatchGroupNodeDataModel (
        var type: Int = 0,
        var num: Int = 0,
        var list: List<WatchTabPageGroupInfo>? = null,
        var name: String? = null
) : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<WatchGroupNodeDataModel> {
            override fun createFromParcel(parcel: Parcel): WatchGroupNodeDataModel {
                // Read order mirrors writeToParcel: type, num, list flag, list size and items,
                // then name.
                val type = parcel.readInt()
                val num = parcel.readInt()
                var list: MutableList<WatchTabPageGroupInfo>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    list = ArrayList(size)
                    var i = 0
                    while (i < size) {
                        list.add(WatchTabPageGroupInfo.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
                // name comes after the list items, so it is read correctly only when every item
                // consumed exactly what it wrote.
                val name = parcel.readString()
                return WatchGroupNodeDataModel(type, num, list, name)
            }

            override fun newArray(size: Int): Array<WatchGroupNodeDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0
	
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        var i = 0
        parcel.writeInt(this.type)
        parcel.writeInt(this.num)
        // 0 marks a null list; 1 is followed by the size, so an empty list round-trips as empty
        // rather than null.
        if (this.list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.list!!.size)
            while (i < this.list!!.size) {
                this.list!![i].writeToParcel(parcel, flags)
                i++
            }
        }
        parcel.writeString(this.name)
    }

}
