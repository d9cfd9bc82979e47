package com.valvolin.common.model

enum class ChatUserType(val value: Int, val s: String) {
    UNKNOWN(0, "未知"),//未知
    ANCHOR(1, "讲师"),//讲师
    HELPER(2, "小助手"),//小助手
    /**
     * Only USER has an empty label string.
     */
    USER(3, ""), //用户
    RECORD(4, "录制用户"), //录制时的用户
    BUZZ(5, "小助手话术"),//小助手话术
    SHARE_USER(6, "分享用户");//分享用户
}
