/*
 * Holds the fixed string tokens for share button types; WEIXIN and WEIXIN_FRIEND use "message" and
 * "timeline", not their own names.
 */
package com.valvolin.common.model

object ShareButtonType {
    /** 海报分享 */
    const val POSTER = "poster"

    /** 微信好友 */
    const val WEIXIN = "message"

    /** 朋友圈 */
    const val WEIXIN_FRIEND = "timeline"

    /** 使用浏览器打开 */
    const val BROWSER = "browser"

    /** 复制链接 */
    const val CLIPBOARD = "clipboard"

    /** 刷新 */
    const val WEB_REFRESH = "webrefresh"
}
