/*
 * Push style with code and label; only the live style exists.
 */
package com.valvolin.common.model

enum class AppPushType(val value: Int, val s: String){
    LIVE(3, "直播样式");
}
