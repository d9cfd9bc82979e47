/*
 * Holds two strings, plus an optional url and a showFaq flag.
 */
package com.valvolin.model

data class BaseItemTarget(val target: String, val value: String, val url: String? = null, val showFaq: Boolean? = false)
