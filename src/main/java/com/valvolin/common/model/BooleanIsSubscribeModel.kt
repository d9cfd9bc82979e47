package com.valvolin.common.model

/**
 * boolean值的布尔属性
 * @param isSubscribe 是否订阅
 */
data class BooleanIsSubscribeModel(var isSubscribe:Boolean=false)
