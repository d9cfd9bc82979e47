/*
 * Extensions that turn a nullable Int, Boolean, Long, Float, Double or String into a non-null
 * value, using the supplied default or zero, false or empty.
 */
package com.valvolin.common.ktex

fun Int?.notNull(defAnyValue: Int = 0): Int {
    return this ?: defAnyValue
}

fun Boolean?.notNull(defAnyValue: Boolean = false): Boolean {
    return this ?: defAnyValue
}

fun Long?.notNull(defAnyValue: Long = 0L): Long {
    return this ?: defAnyValue
}

fun Float?.notNull(defAnyValue: Float = 0f): Float {
    return this ?: defAnyValue
}

fun Double?.notNull(defAnyValue: Double = 0.0): Double {
    return (this ?: defAnyValue) as Double
}

fun String?.notNull(default: String = ""): String {
    return this ?: default
}
