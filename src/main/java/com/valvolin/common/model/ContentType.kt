package com.valvolin.common.model

/**
 *  内容类型 type
 */
object ContentType {
    /**
     * Integer content-type codes; UNKNOWN (-1) lies outside the 1–11 range of real kinds.
     */
    const val UNKNOWN = -1
    //动态
    const val POST = 1
    //文章
    const val ARTICLE = 2
    //问答
    const val QUESTION = 3
    //用户推荐
    const val USER_RECOMMEND = 4
    //用户题材排行榜
    const val USER_ACTIVE_RANK = 5
    //直播
    const val LIVE = 6
    //股票事件榜
    const val EVENT = 7
    //股票
    const val STOCK = 8
    //课程
    const val COURSE = 9
    //etf行业
    const val ETF_INDUSTRY = 10


    //AI
    const val AI_CHAT = 11


}
