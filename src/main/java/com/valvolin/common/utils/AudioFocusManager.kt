/*
 * Keeps one process-wide audio-focus session for media playback. requestAudioFocus fetches the
 * AudioManager from the application on first use and creates a listener that ignores focus
 * changes. It then asks for transient focus, through an AudioFocusRequest on Android 8.0+ or the
 * stream-based call below that. releaseAudioFocus gives focus back with that same request or
 * listener and then clears all three fields through releaseAudioParam. Calling releaseAudioParam
 * alone drops the references without abandoning focus, which leaves releaseAudioFocus nothing to
 * abandon with later.
 */
package com.valvolin.common.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import com.valvolin.common.base.XbBaseApplication

/**
 * 音频焦点管理器
 */
object AudioFocusManager {

    //音频管理器
    private var audioManager: AudioManager? = null

    //音频焦点相关
    private var audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    private var audioFocusRequest: AudioFocusRequest? = null

    /**
     * 释放音频焦点
     */
    fun releaseAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
            // Focus must be abandoned with the same request object that was granted, which is why
            // the field is kept between calls.
            audioManager?.abandonAudioFocusRequest(audioFocusRequest!!)
        } else {
            audioManager?.abandonAudioFocus(audioFocusChangeListener)
        }
        releaseAudioParam()
    }

    /**
     * 释放音频相关参数
     */
    fun releaseAudioParam() {
        audioManager = null
        // The request field is only ever assigned on 8.0+, so it is only cleared there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = null
        }
        audioFocusChangeListener = null
    }

    /**
     * 请求音频焦点
     */
    fun requestAudioFocus(): Int {
        // Stays FAILED when no AudioManager could be obtained.
        var result = AudioManager.AUDIOFOCUS_REQUEST_FAILED
        if (audioManager == null) {
            // Uses the application context, so the singleton holds no Activity.
            audioManager = (XbBaseApplication.INSTANCE)
                .getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
        // The listener is reused across calls, so the legacy abandonAudioFocus receives the same
        // instance it was registered with.
        if (audioFocusChangeListener == null) {
            //焦点状态改变回调-暂时未做回调处理
            audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener {}
        }
        //焦点框架兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusChangeListener != null) {
                //Android 8.0(Api-26)以上
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                // Each call builds a new request and overwrites the previous one. With delayed
                // gain accepted, the result can also be AUDIOFOCUS_REQUEST_DELAYED.
                audioFocusRequest = AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener!!)
                    .build()
                result = audioManager?.requestAudioFocus(audioFocusRequest!!) ?: result
            }
        } else {
            audioManager?.let {
                result = it.requestAudioFocus(
                    audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            }
        }
        return result
    }
}
