/*
 * Holds one grid entry (image, link, title, badge settings and login requirement) that fastjson
 * maps from JSON and that Android passes between components as a Parcelable. needLoginFlag drives
 * two derived checks, which are kept out of JSON output. writeToParcel writes the fields in
 * constructor order, and CREATOR reads them back in that same order, so the two must always change
 * together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class XbGridFunctionInfo(
    var id:Long = 0,//id
    var imageUrl:String? = null,//图片url
    var summary:String? = null,//summary
    var link:String? = null,//链接
    var showCornerFlag: Boolean = false,//是否显示角标
    var title:String? = null,//title
    var needLoginFlag: Int = FLAG_NORMAL,//是否需要登录（0 不需要，1 需要登录，2 需要绑定）
    var type: Int = 0,//类型
    var cornerType: Int = 0,//角标类型，见 CORNER_TYPE_*
    var cornerImgUrl:String? = null//角标图片url
) : Parcelable {

    /**
     * True for both FLAG_LOGIN and FLAG_BIND, so needing a bind also counts as needing a login: a
     * flag of 2 makes both this and isNeedBind true, while 0 makes both false.
     */
    @get:JSONField(serialize = false)
    val isNeedLogin: Boolean
        get() = needLoginFlag == FLAG_LOGIN || needLoginFlag == FLAG_BIND

    @get:JSONField(serialize = false)
    val isNeedBind: Boolean
        get() = needLoginFlag == FLAG_BIND

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(imageUrl)
        dest.writeString(summary)
        dest.writeString(link)
        // Parcel has no boolean write here, so the flag goes out as 1 or 0 and is read back as
        // readInt() != 0.
        dest.writeInt((if (showCornerFlag) 1 else 0))
        dest.writeString(title)
        dest.writeInt(needLoginFlag)
        dest.writeInt(type)
        dest.writeInt(cornerType)
        dest.writeString(cornerImgUrl)
    }

    companion object{
        const val FLAG_NORMAL = 0
        const val FLAG_LOGIN = 1
        const val FLAG_BIND = 2

        const val CORNER_TYPE_NORMAL = 0
        //红点
        const val CORNER_TYPE_RED_POINT = 1
        //LIVE
        const val CORNER_TYPE_LIVEING = 2
        //VIP
        const val CORNER_TYPE_VIP = 3
        //角标
        const val CORNER_TYPE_CORNER = 4

        @JvmField
        val CREATOR: Parcelable.Creator<XbGridFunctionInfo> =
            object : Parcelable.Creator<XbGridFunctionInfo> {
                override fun createFromParcel(source: Parcel): XbGridFunctionInfo {
                    // The arguments are read by position in exactly the order writeToParcel wrote
                    // them; adding or reordering a field on one side only would shift every later
                    // value into the wrong field.
                    return XbGridFunctionInfo(
                        source.readLong(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0,
                        source.readString(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<XbGridFunctionInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
