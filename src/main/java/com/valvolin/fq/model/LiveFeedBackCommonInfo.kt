/*
 * Groups an optional title with a nullable mutable list of feedback items, serializable through
 * java.io.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class LiveFeedBackCommonInfo @JvmOverloads constructor(var title: String? = null, var list: MutableList<LiveFeedBackCommonItemInfo>? = null) : Serializable
