/*
 * Immutable record pairing a type and a numeric content timestamp with its display text.
 */
package com.valvolin.common.model

data class Time(
    val type: Int,
    val contentAt: Long,
    val displayTime: String
)
