/*
 * Holds a single nullable token string that defaults to null.
 */
package com.valvolin.common.model

data class ShanYanResult(
    var token: String? = null
)
