/*
 * Generic envelope of a server reply: request status, business code, message and a nullable
 * payload.
 */
package com.valvolin.common.network.entity

/**
 * 后台返回数据基类
 */
open class BaseResponse<T>{
   var data : T ?=null

    var status :Int= 0

    var code : Int= 0

    var message : String ?=null

}
