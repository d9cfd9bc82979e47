package com.valvolin.common.model

/**
 * im账号信息，用户登录IM sdk
 */
class AiChatImModel(
    var sdkappid:Int=0,
    var userSign:String?=null
)
