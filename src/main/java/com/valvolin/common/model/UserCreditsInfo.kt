package com.valvolin.common.model

/**
 * 用户积分信息
 */
data class UserCreditsInfo @JvmOverloads constructor(
    /*用户当前积分*/
    var score: Int = 0
)
