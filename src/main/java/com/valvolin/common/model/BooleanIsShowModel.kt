package com.valvolin.common.model

/**
 * boolean值的布尔属性
 * @param isShow 是否显示
 */
data class BooleanIsShowModel(var isShow:Boolean=false)
