package com.valvolin.common.model

/**
 * 用户更新类型
 */
enum class UserUpdateType {
    /** 登录 */
    LOGIN_TYPE,

    /** 登出 */
    LOGOUT_TYPE,

    /** 本地Token 过期 */
    TOKEN_EXPIRED,

    /** 通知UI清理本地用户数据 */
    CLEAR_USER,

    /** 强制登出 */
    FORCE_LOGOUT_TYPE,

    /** 绑定手机 */
    BIND_TYPE,

    /** 用户资料发生变化 */
    USER_UPDATE_TYPE,

    /** 更新用户登录失败 */
    USER_UPDATE_FAIL_TYPE,

    /** 用户数据没变化, 不触发 */
    USER_UPDATE_NOCHANGE,

    /** 取消更新 */
    CANCEL
}
