/*
 * Holds a list of game entries plus a rule text and flattens both into a Parcel. The list is
 * written as a presence flag, then its size, then each element through its own writeToParcel.
 * createFromParcel reads the same sequence back, and a null list stays distinct from an empty one.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/*
 * -description 大家选游戏数据结构
 */
class VoteGameInfo(var items: MutableList<IndexGameInfo>? = null, var rule: String? = null) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 0 means the list was null. For an empty list the writer puts 1 and then size 0, so
        // the reader rebuilds an empty list rather than null.
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            items!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeString(rule)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoteGameInfo> = object : Parcelable.Creator<VoteGameInfo> {
            override fun createFromParcel(source: Parcel): VoteGameInfo {
                val items = if (source.readInt() == 0) null else {
                    val size = source.readInt()
                    ArrayList<IndexGameInfo>(size).also { list ->
                        repeat(size) {
                            // Elements were written without a class header, so each is read
                            // straight through IndexGameInfo's CREATOR, exactly size times.
                            list.add(IndexGameInfo.CREATOR.createFromParcel(source))
                        }
                    }
                }
                // The rule is read last because it was written after the whole list.
                val rule = source.readString()
                return VoteGameInfo(items, rule)
            }

            override fun newArray(size: Int): Array<VoteGameInfo?> = arrayOfNulls(size)
        }
    }

}
