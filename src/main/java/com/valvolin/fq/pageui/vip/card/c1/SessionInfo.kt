/*
 * Holds the heading text that LabelCardAdapter shows; the value may be null.
 */
package com.valvolin.fq.pageui.vip.card.c1

/**
 * 章节信息数据类
 */
class SessionInfo(
    @JvmField
    var sessionString : String? = null
) {
    /**
     * 章节信息字符串
     * @return 章节信息字符串
     */
    fun getSessionString() : String? {
        return sessionString
    }
}
