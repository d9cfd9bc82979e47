/*
 * Maps numeric request and media error codes to user-facing Chinese messages through fixed when
 * tables.
 */
package app.live.presenter2

object ErrorMessages {

    fun getRequestErrorMessage(code: Int): String {
        return when (code) {
            -7, -8 -> "连接服务器失败，请重试"
            -6 -> "请求服务器超时，请重试"
            else -> "推流失败，请重试"
        }
    }

    /**
     * Unlike request codes, media codes that are not listed return an empty string instead of a
     * fallback message.
     */
    fun getMediaErrorMessage(code: Int): String {
        return when (code) {
            -1317, -1319, -1302 -> "当前麦克风异常，请及时检查！"
            1101 -> "当前网络状况不佳，请及时检查！"
            -1301, -1316, -1314 -> "当前摄像头异常，请及时检查！"
            else -> ""
        }
    }
}
