package com.valvolin.common.player

/**
 * 播放状态变化事件
 */
class XbPlayerPlayStateChange(var stage: String? = null) {

}
