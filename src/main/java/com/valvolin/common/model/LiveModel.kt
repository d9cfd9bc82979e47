package com.valvolin.common.model

/**
 * 直播详情
 */
class LiveModel
