package com.valvolin.common.player

/**
 * 播放进度变化事件
 */
class XbPlayerOnProgressChange(var position: Long = 0L) {

}
