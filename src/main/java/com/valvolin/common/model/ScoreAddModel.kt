package com.valvolin.common.model

/**
 * @Description : 绑定通信证分享分数增益
 */
data class ScoreAddModel(
    /*
    * 新增分数
    * */
    var score: Int = 0,
    /*
    * 是否需要再次分享
    * true : 需要 false : 不需要
    * */
    var shareFlag: Boolean = true
)
