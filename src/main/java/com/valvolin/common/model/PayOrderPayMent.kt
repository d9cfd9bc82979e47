/*
 * Holds one payment order record as a mutable data class, nesting its trade details in a
 * PayTradeInfo value.
 */
package com.valvolin.common.model

/**
 * Every property has a default, so an empty instance can be built and then filled field by field.
 */
data class PayOrderPayMent(
    var appId:String?=null,
    var money:Int=0,
    var note:String?=null,
    var status:Int=0,
    var uuid:String?=null,
    var appType:Int=0,
    var appGoodsSn:String?=null,
    var appOrderSn:String?=null,
    var payType:Int=0,
    var bankType:Int=0,
    var tradeType:String?=null,
    var createdAt:Long=0,
    var paymentSn:String?=null,
    var extra:String?=null,
    var tradeInfo: PayTradeInfo ?= null,
    var body:String?=null

)
