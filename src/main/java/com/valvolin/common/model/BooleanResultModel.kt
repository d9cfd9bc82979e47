package com.valvolin.common.model

/**
 * 返回bool类型的 回调对象
 * @param booleanResult Boolean
 */
data class BooleanResultModel(var booleanResult:Boolean=false,
                              var status:Boolean?=null)
