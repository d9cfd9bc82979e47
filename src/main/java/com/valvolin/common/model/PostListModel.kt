/*
 * Wraps one page of PostInfo items with a hasMore flag and parcels them. The write order is
 * hasMore as 1 or 0, then a presence marker for items, then the size and each item through
 * PostInfo's writeToParcel. CREATOR reads the values back in that same sequence, so both sides
 * must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import kotlin.jvm.JvmOverloads

data class PostListModel @JvmOverloads constructor(
    var hasMore: Boolean = true,
    var items: List<PostInfo>? = null,
) : Parcelable, Serializable {

    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hasMore) 1 else 0)
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            items!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PostListModel> {
            override fun createFromParcel(source: Parcel): PostListModel {
                return PostListModel(
                    source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readInt().let { count ->
                        ArrayList<PostInfo>(count).apply { repeat(count) { add(PostInfo.CREATOR.createFromParcel(source)) } }
                    }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<PostListModel>(size)
        }
    }
}
