package com.valvolin.common.model

data class SystemMessageItemInfo @JvmOverloads constructor(
    /**消息id*/
    var id:Long? = 0,
    /**触发时间*/
    var triggerAt :Long? = 0,
    /**接收用户id*/
    var receiveUserId :Long?= 0,
    /**接收用户uuid*/
    var receiveUuid :String? =null,
    /**内容*/
    var message :String? = null,
    /**触发用户id*/
    var authUserId :Long? =0,
    /**触发用户昵称*/
    var authUserName :String? =null,
    /**跳转地址*/
    var redirectUrl :String? = null,
    /**跳转名称*/
    var redirectTitle :String? = null,
    /**业务类型*/
    var viewName:String? = null,
    /**推送头像*/
    var viewImg :String? = null,
    /**推送类型*/
    var pushType:Int? = -1,
    /**推送关联id*/
    var pushId:Long? = 0L
)
