/*
 * Describes one video resource: its id, title, playback and cover URLs, pixel size, byte size,
 * length, kind and last playback position. Derived getters marked JSONField(serialize = false)
 * report orientation, validity, kind and time conversions while staying out of fastjson output.
 * timeLength is multiplied by 1000 into duration, while currentPlayDuration is divided by 1000, so
 * 2500 gives currentPlaySecond 2 and currentPlaySecondFloat 2.5. Parcel writing and the CREATOR
 * reader share one fixed field order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * 视频信息参数
 */
data class XbVideoInfo(
        /**
         * 视频id
         */
        var fileId: String? = null,
        /**
         * 视频标题
         */
        var title: String? = null,
        /**
         * 视频资源链接
         */
        var url: String? = null,
        /**
         * 封面地址
         */
        var coverUrl: String? = null,
        /**
         * 宽度
         */
        var width: Int = 0,
        /**
         * 高度
         */
        var height: Int = 0,
        /**
         * 视频大小
         */
        var size: Long = 0,
        /**
         * 视频时长,单位依赖服务器
         */
        var timeLength: Int = 0,
        /**
         * 视频类型
         */
        var type: Int = TYPE_NORMAL,
        /**
         * 重定向链接，某些视频是重定向到链接的
         * **/
        var redirectUrl: String? = null,
        /**
         * 直播的转播标题
         **/
        var liveTitle: String? = null,
        /**
         * 最后一次播放的所在进度
         */
        var currentPlayDuration: Long = 0
) : Parcelable, Serializable {
    companion object {
        /**
         * 正常视频资源
         */
        const val TYPE_NORMAL = 0
        /**
         * 直播切片类型
         */
        const val TYPE_LIVE_CLIP = 1

        @JvmField
        val CREATOR: Parcelable.Creator<XbVideoInfo> = object : Parcelable.Creator<XbVideoInfo> {
            override fun createFromParcel(parcel: Parcel): XbVideoInfo {
                // Arguments are read positionally in writeToParcel order: four strings, width,
                // height, size, timeLength, type, two strings, then the playback position.
                return XbVideoInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readLong())
            }

            override fun newArray(size: Int): Array<XbVideoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The comparison is strict, so a square video such as 720 by 720 is neither portrait nor
     * landscape.
     */
    @get:JSONField(serialize = false)
    val isPortScreen: Boolean
        get() = height > width

    @get:JSONField(serialize = false)
    val isLandScreen: Boolean
        get() = width > height

    /**
     * 是否为有效的视频地址
     * **/
    @get:JSONField(serialize = false)
    val isValid: Boolean
        get() = !url.isNullOrBlank()

    /**
     * Any type other than TYPE_LIVE_CLIP, including values not defined here, counts as not a live
     * clip.
     */
    @get:JSONField(serialize = false)
    val isLiveClipType: Boolean
        get() = type == TYPE_LIVE_CLIP

    /**
     * 视频时长，为 timeLength 乘以 1000
     * **/
    @get:JSONField(serialize = false)
    val duration: Long
        get() = timeLength.toLong() * 1000

    /**
     * 当前播放时间秒
     * **/
    @get:JSONField(serialize = false)
    val currentPlaySecond: Long
        get() = currentPlayDuration / 1000

    /**
     * 当前播放时长浮点秒
     * **/
    @get:JSONField(serialize = false)
    val currentPlaySecondFloat: Float
        get() = currentPlayDuration * 1f / 1000

    override fun describeContents(): Int = 0
    /**
     * The field order here must match the constructor call in CREATOR, or values land in the wrong
     * fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileId)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeString(coverUrl)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(size)
        dest.writeInt(timeLength)
        dest.writeInt(type)
        dest.writeString(redirectUrl)
        dest.writeString(liveTitle)
        dest.writeLong(currentPlayDuration)
    }
}
