/*
 * Reports a speed level chosen in the speed view.
 */
package com.valvolin.txsdk.xbplay.listener

/**
 * 视频播放速度
 */
interface IXbVideoSpeedViewListener {
    fun onSpeedChange(speedLevel: Float)
}
