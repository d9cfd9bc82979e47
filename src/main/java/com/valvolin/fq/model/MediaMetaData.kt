/*
 * Holds the probed properties of one media file: its overall byte size, bitrate, container,
 * durations and rotation, plus separate lists of audio and video streams. Every field is mutable
 * and defaults to zero or null, so an instance can be built with no arguments and filled in field
 * by field.
 */
package com.valvolin.fq.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * isPortVideo compares only the top-level height and width, so equal sizes count as not portrait;
 * the JSONField annotation leaves it out of serialized JSON.
 */
@Parcelize
data class MediaMetaData(

    /**
     *
     * 音频时长
     */
    var audioDuration: Float = 0F,

    /**
     *
     * 音频流集合
     */
    var audioStreamSet: List<MediaAudioStreamItem>? = null,

    /**
     *
     * bitrate
     */
    var bitrate: Long = 0,

    /**
     *
     * 容器
     */
    var container: String? = null,

    /**
     *
     * 时长
     */
    var duration: Float = 0F,

    /**
     *
     * 宽度
     */
    var width: Long = 0,

    /**
     *
     * 高度
     */
    var height: Long = 0,

    /**
     *
     * 翻转角度
     */
    var rotate: Long = 0,

    /**
     *
     * 媒体大小 Byte
     */
    var size: Long = 0,

    /**
     *
     * 视频时长
     */
    var videoDuration: Float = 0F,

    /**
     *
     * 视频流合集
     */
    var videoStreamSet: List<MediaVideoStreamItem>? = null,
) : Serializable, Parcelable {

    /**
     *
     * 是否是竖屏视频，[height] > [width]
     */
    @get:JSONField(serialize = false)
    val isPortVideo: Boolean
        get() = height > width
}
