package com.valvolin.common.model

/**
 * 分享结果事件
 */
class EventShareResult (
    //错误码
    var errorCode: Int
)
