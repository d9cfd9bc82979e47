/*
 * Holds four mutable Long values defaulting to zero and one nullable string.
 */
package com.valvolin.common.model

data class AudioHistory(
    var p: Long = 0,
    var c: Long = 0,
    var r: Long = 0,
    var h: Long = 0,
    var u: String? = null,
)
