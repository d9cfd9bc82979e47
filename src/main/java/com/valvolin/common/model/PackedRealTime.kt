/*
 * Wraps a non-null mutable list of RealTime entries in a data class.
 */
package com.valvolin.common.model

data class PackedRealTime(val items: MutableList<RealTime>)
