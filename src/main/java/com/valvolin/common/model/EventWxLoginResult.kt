/*
 * Carries a login success flag and a nullable code, which default to false and null.
 */
package com.valvolin.common.model

class EventWxLoginResult() {
    var isSucc = false
    var code: String? = null

    constructor(isSucc: Boolean, code: String?) : this() {
        this.isSucc = isSucc
        this.code = code
    }
}
