/*
 * Carries a nullable list of TopicToolsInfo across Android Parcels. writeToParcel emits a presence
 * flag, then the count, then each element, and CREATOR.createFromParcel reads that same sequence
 * in the same order, so both sides must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class TopicToolsKeyInfo @JvmOverloads constructor(
    /**
     * 话题关联的应用信息
     */
    var tools: MutableList<TopicToolsInfo>? = null
) : Parcelable {
    /**
     * parcelable 实现序列化
     */
    

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A lone 0 flag encodes a null list, while an empty list writes 1 and then size 0, and
        // reads back as an empty, non-null list.
        if (tools == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tools!!.size)//先写入list的大小
            for (i in tools!!) {
                i.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicToolsKeyInfo> {
        override fun createFromParcel(parcel: Parcel): TopicToolsKeyInfo {
            val tools: MutableList<TopicToolsInfo>?
            if (parcel.readInt() != 0) {//如果为0，表示对象为空
                val listSize = parcel.readInt()//读出list大小，以便循环读取
                tools = ArrayList(listSize)
                for (index in 0 until listSize) {
                    // Each element consumes its own bytes from the shared parcel position, so the
                    // listSize elements must be read back to back.
                    tools.add(TopicToolsInfo.CREATOR.createFromParcel(parcel))
                }
            } else {
                tools = null
            }

            return TopicToolsKeyInfo(tools)
        }

        override fun newArray(size: Int): Array<TopicToolsKeyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
