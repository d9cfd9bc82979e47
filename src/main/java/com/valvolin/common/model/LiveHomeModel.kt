package com.valvolin.common.model

/**
 * 直播首页
 */
class LiveHomeModel
