package com.valvolin.common.player

/**
 * 事件模型
 */
class XbPlayerEventModel()
