/*
 * Pairs an optional tag string with an integer score defaulting to zero.
 */
package com.valvolin.common.model

data class PushTag(
    var tag: String? = null,
    var score: Int = 0
)
