package com.valvolin.txsdk.xbplay.listener

/**
 * Callbacks from the floating player: position moves, taps and close requests.
 */
interface IXbFloatVideoViewListener {
    fun onFloatPositionChange(x: Int, y: Int)
    fun onFloatViewClick()
    fun closeFloatVideo()
}
