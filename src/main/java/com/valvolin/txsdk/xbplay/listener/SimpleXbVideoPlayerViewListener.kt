/*
 * Gives a base class whose methods all do nothing, so a host overrides only the events it needs.
 */
package com.valvolin.txsdk.xbplay.listener

import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo
import com.valvolin.txsdk.play.bean.TCVideoQuality

/**
 * Open, so subclasses can extend it; each method is open because it overrides an interface member.
 */
open class SimpleXbVideoPlayerViewListener : IXbVideoPlayerViewListener {
    override fun onVideoProgressChange(current: Long, duration: Long) {

    }

    override fun onUpdatePlayState(playState: Int) {

    }

    /**
     * Returning false is the value a subclass gets when it does not override this method.
     */
    override fun onVideoQualities(videoQualities: MutableList<out TCVideoQuality>?): Boolean {
        return false
    }

    override fun onVideoSeek(seekToPosition: Long) {

    }

    /**
     * Returns null, so no key-frame marks are supplied unless a subclass overrides this.
     */
    override fun getKeyFrameDescInfo(): MutableList<TCPlayKeyFrameDescInfo>? {
        return null
    }

    override fun playVideoResult(code: Int, message: String?) {

    }

    override fun onPlayerSingleTapConfirmed() {

    }

    override fun onSpeedChange(speed: Float) {

    }

    override fun onSpeedButtonClick(isFullScreen: Boolean) {

    }

    override fun onShoppingCartClick() {

    }

    override fun onFloatIconClick() {

    }

    override fun onShareIconClick() {

    }

    override fun onStartFullScreenPlay() {

    }

    override fun onStopFullScreenPlay() {

    }
}
