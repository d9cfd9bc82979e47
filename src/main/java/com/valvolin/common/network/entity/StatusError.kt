package com.valvolin.common.network.entity

import com.alibaba.fastjson.annotation.JSONField

/**
 * 服务器状态错误信息类
 * open定义数据可被继承
 *
 */
open class StatusError(
        /**
         * 请求状态码code
         */
        var status: Int = 0,
        /**
         * 业务状态码code
         */
        var code: Int = 0,
        /**
         * 业务状态码 code 对应的信息
         */
        var message: String? = null
) {

    /**
     * @JSONField(serialize = false)：在序列化时忽略 getter/setter 或者 field。
     * 标注在 getter/setter 方法上相当于同时标注 field。
     */
    @JSONField(serialize = false)
    fun getErrorMsgString(defaultString: String? = null): String? {
        // An empty or whitespace-only message also falls back to defaultString, which is itself
        // null when not given.
        if (message == null || message.isNullOrBlank()) {
            return defaultString
        }
        return message
    }
}
