/*
 * Enumerates the card data kinds; UNKNOWN holds ordinal zero.
 */
package com.valvolin.common.model

/**
 * vip 生日卡片数据类型枚举
 */
enum class HomeVipCardEnum {

    UNKNOWN,
    USER_INFO,
    FUNCTION_POSITION,
    PLAN,
    LIVE,
    AUDIOBOOK,
    SERVICE_TEAM,
    COURSE,

}
