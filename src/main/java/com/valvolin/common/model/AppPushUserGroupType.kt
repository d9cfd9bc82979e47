/*
 * Pairs each push audience group with its numeric code and label.
 */
package com.valvolin.common.model

enum class AppPushUserGroupType(val value: Int, val s: String){
    ALL(1, "活跃用户"),
    MEMBER(2, "会员"),
    CUSTOM(3, "自定义");
}
