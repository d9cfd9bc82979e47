/*
 * Serializable holder for an optional list of term ids.
 */
package com.valvolin.common.model

import java.io.Serializable

data class CheckTermList(var termList: List<Long>? = null) : Serializable
