/*
 * Maps each landing page type to a fixed int code and a label.
 */
package com.valvolin.common.model

/**
 * 用户落地页类型
 */
enum class UserLandingTypeEnum(val value: Int, val s: String) {
    MEMBER(1, "会员"),
    COURSE(2, "课程");
}
