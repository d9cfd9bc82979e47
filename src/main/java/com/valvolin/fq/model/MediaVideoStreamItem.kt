/*
 * Describes one video stream's bitrate, codec, frame rate and pixel size. Instances make up the
 * video stream list of the media metadata, and each field defaults to zero or null.
 */
package com.valvolin.fq.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class MediaVideoStreamItem(

    /**
     *
     * bitrate
     */
    var bitrate: Long = 0,

    /**
     *
     * codec
     */
    var codec: String? = null,

    /**
     *
     * fps
     */
    var fps: Long = 0,

    /**
     *
     * height
     */
    var height: Long = 0,

    /**
     *
     * width
     */
    var width: Long = 0,
) : Serializable, Parcelable
