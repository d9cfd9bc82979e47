/*
 * Holds the seven string fields of a payment request, set by the constructor or by Gson, and
 * checks that none is missing before the request is used.
 */
package com.valvolin.common.model

import com.google.gson.annotations.SerializedName

data class PayTradeInfo @JvmOverloads constructor(
    var appid: String? = null,
    var partnerid: String? = null,
    var prepayid: String? = null,
    // 时间戳
    var timestamp: String? = null,
    // 随机字符串
    var noncestr: String? = null,
    // 扩展字段
    @SerializedName("package")
    var packageValue: String? = null,
    // 签名
    var sign: String? = null
) {
    /**
     * Returns true only when all seven fields are non-null and contain a non-whitespace character;
     * a timestamp of " " alone makes it false.
     */
    fun isParamVailed(): Boolean =
        // 任一参数为空则不合法
        if (appid.isNullOrBlank()
            || partnerid.isNullOrBlank()
            || prepayid.isNullOrBlank()
            || timestamp.isNullOrBlank()
            || noncestr.isNullOrBlank()
            || packageValue.isNullOrBlank()
            || sign.isNullOrBlank()
        ) {
            false
        } else {
            true
        }
}
