/*
 * Holds one column of the VIP page (id, title, introduction, image and corner image URLs, and a
 * background type) and passes it between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order because the parcel stores values by
 * position.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class VipPageColumnModel(
    var columnId: Long = 0,
    var title: String? = null,
    var introduction: String? = null,
    var imageUrl: String? = null,
    var cornerImageUrl: String? = null,
    var bgType: Int = 0
) : Parcelable {

    /**
     * Marked so fastjson does not write this derived value as an extra JSON property; it returns
     * true only when bgType is 1, and the default 0 or any other value gives false.
     */
    @JSONField(serialize = false)
    fun isVipFeedBgImageYellowType(): Boolean {
        return bgType == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipPageColumnModel> =
            object : Parcelable.Creator<VipPageColumnModel> {
                // Reads the long id, then four strings as title, introduction, imageUrl and
                // cornerImageUrl, then the bgType int, which is exactly the order writeToParcel
                // uses.
                override fun createFromParcel(source: Parcel): VipPageColumnModel {
                    return VipPageColumnModel(
                        source.readLong(),
                        source.readString(), source.readString(),
                        source.readString(), source.readString(),
                        source.readInt()
                    )
                }

                override fun newArray(size: Int): Array<VipPageColumnModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(columnId)
        dest.writeString(title)
        dest.writeString(introduction)
        dest.writeString(imageUrl)
        dest.writeString(cornerImageUrl)
        dest.writeInt(bgType)
    }
}
