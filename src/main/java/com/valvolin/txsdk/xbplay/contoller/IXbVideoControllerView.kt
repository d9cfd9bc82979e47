/*
 * Declares what a video controller view must support: the player pushes a background, a watermark,
 * progress and play state into it, switches its visibility, and gives it a callback for user
 * actions.
 */
package com.valvolin.txsdk.xbplay.contoller

import android.graphics.Bitmap

interface IXbVideoControllerView {
    fun setBackground(bitmap: Bitmap? = null)
    fun setWatermark(bmp: Bitmap? = null, x: Float = 0f, y: Float = 0f)
    fun updateVideoProgress(current: Long = 0, playable: Long = 0, duration: Long = 0)
    fun updatePlayState(playState: Int = 0)
    fun setCallback(callback: XbVideoControllerCallback?)
    fun show()
    fun hide()
    fun showBackground()
    fun hideBackground()
    fun release()
}
