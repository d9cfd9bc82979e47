package com.valvolin.common.player

/**
 * 播放速度变化事件
 */
class XbPlayerOnSpeedChange()
