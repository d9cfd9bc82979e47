/*
 * Data class pairing a node type code with a value.
 */
package com.valvolin.common.event

data class FlowGrowTrack @JvmOverloads constructor(
    var nodeTypeCode: String? = null,
    var value: String? = null
)
