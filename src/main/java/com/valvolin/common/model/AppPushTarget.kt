/*
 * Pairs each push target area with its numeric code and label.
 */
package com.valvolin.common.model

enum class AppPushTarget(val value: Int, val s: String){
    LIVE(1, "直播"),
    MEMBER(2, "会员"),
    CONTENT(3, "内容"),
    MARKET(4, "行情");
}
