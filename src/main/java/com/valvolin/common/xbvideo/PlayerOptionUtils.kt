/*
 * Builds PlayerOptions objects with fixed playback settings and returns a new instance on each
 * call, so a caller can change one without affecting another. All three factories assign the same
 * eleven fields. They differ only in where aspectRatio comes from and in usingMediaDataSource.
 */
package com.valvolin.common.xbvideo

import app.player.options.PlayerOptions

object PlayerOptionUtils {

    /**
     * aspectRatio is passed through unchanged, and every other field matches
     * createIjkExoMediaPlayerOption, so a call with 1 yields the same settings as that factory.
     */
    fun createIjkMediaPlayerOption(aspectRatio: Int): PlayerOptions {
        val playerOption =
            PlayerOptions()

        playerOption.apply {
            mediaPlayer = 2
            this.aspectRatio = aspectRatio
            renderView = 2
            mediaCodec = true
            textureView = true
            backgroundPlay = false
            mediaCodecAutoRotate = false
            surfaceView = false
            detachedSurfaceTextureView = false
            openSLES = false
            usingMediaDataSource = false
        }

        return playerOption
    }

    /**
     * Fixes aspectRatio at 1 and leaves usingMediaDataSource false.
     */
    fun createIjkExoMediaPlayerOption(): PlayerOptions {
        val playerOption =
            PlayerOptions()

        playerOption.apply {
            mediaPlayer = 2
            aspectRatio = 1
            renderView = 2
            mediaCodec = true
            textureView = true
            backgroundPlay = false
            mediaCodecAutoRotate = false
            surfaceView = false
            detachedSurfaceTextureView = false
            openSLES = false
            usingMediaDataSource = false
        }

        return playerOption
    }

    fun createLocalIjkExoMediaPlayerOption(): PlayerOptions {
        val playerOption =
            PlayerOptions()

        // Same as createIjkExoMediaPlayerOption, but uses a media data source for local playback
        playerOption.apply {
            mediaPlayer = 2
            aspectRatio = 1
            renderView = 2
            mediaCodec = true
            textureView = true
            backgroundPlay = false
            mediaCodecAutoRotate = false
            surfaceView = false
            detachedSurfaceTextureView = false
            openSLES = false
            // This is the only field that differs from createIjkExoMediaPlayerOption; the other
            // ten assignments are identical.
            usingMediaDataSource = true
        }

        return playerOption
    }
}
