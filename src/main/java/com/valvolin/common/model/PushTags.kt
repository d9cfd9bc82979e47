/*
 * Wraps an optional list of PushTag entries, null by default.
 */
package com.valvolin.common.model

data class PushTags(
    var items: List<PushTag>? = null
)
