package com.valvolin.common.model

/**
 * 用户登录参数
 */
data class UserToken(
    var token: String?,
    val appId: String? ,
    val openId: String?,
    val phoneNumber:String?,
    var showInvitePwdWindow:Boolean? = null,
    var showQuestionnaireWindow:Boolean? = null
)
