/*
 * Carries one video entry of a VIP page template, which fastjson reads and Android components pass
 * as a Parcelable. The derived getters convert the stored play progress and length between
 * milliseconds and seconds, and are kept out of JSON output. currentPlayDuration is declared
 * outside the constructor, so it is not parcelled and is not part of the data-class equals,
 * hashCode or copy.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * Vip页面视频模板实体类
 */
 data class VipPageVideoModule @JvmOverloads constructor(
    var coverUrl: String? = null,
    var url: String? = null,
    var size: Long = 0,
    var timeLength: Long = 0,
    var height: Int = 0,
    var width: Int = 0,
    var title: String? = null,
    var fileId: String? = null
) : Parcelable, Serializable{

    //视屏上一次播放的进度
    var currentPlayDuration: Long = 0

    //获取视屏上一次播放的进度秒数
    @JSONField(serialize = false)
    fun getCurrentPlaySecond(): Long {
        return currentPlayDuration / 1000
    }

    /**
     * Keeps the fraction that getCurrentPlaySecond drops: 2500 gives 2.5 here but 2 there.
     */
    @JSONField(serialize = false)
    fun getCurrentPlaySecondFloat(): Float {
        return (currentPlayDuration * 1.0f) / 1000
    }

    /**
     * Scales timeLength by 1000, so 90 becomes 90000, the same scale as currentPlayDuration.
     */
    @JSONField(serialize = false)
    fun getDuration(): Long {
        return timeLength.times(1000)
    }

    @JSONField(serialize = false)
    fun isPortScreen(): Boolean {
        // A square video, where height equals width, counts as landscape.
        return height > width
    }

    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // A null, empty or whitespace-only url makes the entry invalid.
        return !url.isNullOrBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the positional reads in createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverUrl)
        parcel.writeString(url)
        parcel.writeLong(size)
        parcel.writeLong(timeLength)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeString(title)
        parcel.writeString(fileId)
    }

    companion object CREATOR : Parcelable.Creator<VipPageVideoModule> {
        override fun createFromParcel(source: Parcel): VipPageVideoModule {
            return VipPageVideoModule(
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<VipPageVideoModule?> {
            return arrayOfNulls(size)
        }
    }
}
