/*
 * Pairs each landing goods type with an integer code and a label.
 */
package com.valvolin.common.model

enum class LandingGoodsTypeEnum(val value: Int, val s: String) {
    MEMBER(1, "会员"), COURSE(2, "课程");
}
