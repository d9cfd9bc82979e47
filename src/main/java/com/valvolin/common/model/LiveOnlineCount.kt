/*
 * Plain holder of online and course-completion counts, all starting at zero.
 */
package com.valvolin.common.model

class LiveOnlineCount(
    var currentOnlineNum: Int = 0,//当前在线人数
    var totalOnlineSum: Int = 0,//历史总在线人数
    var finishOrderCount: Int = 0 //完课人数
)
