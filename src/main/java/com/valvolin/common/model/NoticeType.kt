/*
 * Immutable pairing of an integer type code with a name string.
 */
package com.valvolin.common.model

data class NoticeType(
    val type: Int,
    val name: String
)
