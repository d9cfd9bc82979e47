package com.valvolin.common.model

/**
 * boolean值的布尔属性(包含弹窗显示)
 * @param res 返回真假
 * @param showInvitePwdWindow 返回真假（是否显示输入密码的弹窗）
 * @param showQuestionnaireWindow 返回真假（是否显示问卷的弹窗）
 */
data class BooleanResModel(var res:Boolean=false,
                           var showInvitePwdWindow:Boolean?=null,
                           var showQuestionnaireWindow:Boolean?=null)
