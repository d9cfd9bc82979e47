/*
 * Carries server-supplied update details (change log, force flag, title, download URL, version
 * code and name) plus counters the app keeps itself: how often the normal dialog was shown, when a
 * notice was last closed, and when an update was last checked. It can be passed as a
 * Java-serialized object or through an Android Parcel, where the reader rebuilds it purely by
 * field position.
 */
package com.valvolin.common.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * 版本信息描述，参数信息由服务器给出
 */
@SuppressLint("ParcelCreator")
data class XbVersion @JvmOverloads constructor(
        /**
         * 变更信息
         */
        var changeLog: String? = null,
        /**
         * 是否强制
         */
        var isForce: Boolean = false,
        /**
         * 标题信息
         **/
        var title: String? = null,
        /**
         * 新版下载地址
         */
        var updateUrl: String? = null,
        /**
         * 版本编码号
         */
        var versionCode: Int = 0,
        /**
         * 版本名称
         */
        var versionName: String? = null,
        /**
         * 注释信息，用于控制app的展示效果，由框架设置
         **/
        /**
         * 展示普通对话框次数
         */
        var showCount: Int = 0,
        /**
         * 上次关闭退出通告时间
         */
        var lastExitShowTime: Long = 0,
        /**
         * 上次检出更新的时间
         */
        var updateTime: Long = 0
) : Serializable, Parcelable {
    /**
     * Only increments; nothing here resets or caps the counter.
     */
    fun addShowCount() {
        showCount++
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(changeLog)
        // The flag travels as an int, 1 or 0, and is read back as true for any nonzero value.
        dest.writeInt(if (isForce) 1 else 0)
        dest.writeString(title)
        dest.writeString(updateUrl)
        dest.writeInt(versionCode)
        dest.writeString(versionName)
        dest.writeInt(showCount)
        dest.writeLong(lastExitShowTime)
        dest.writeLong(updateTime)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<XbVersion> {
        override fun createFromParcel(parcel: Parcel): XbVersion {
            // Reads happen in exactly the writeToParcel order and map by position onto the nine
            // constructor parameters, so reordering either side shifts values into the wrong
            // fields.
            return XbVersion(parcel.readString(), parcel.readInt() != 0, parcel.readString()
                    , parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt()
                    , parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<XbVersion?> {
            return arrayOfNulls(size)
        }
    }
}
