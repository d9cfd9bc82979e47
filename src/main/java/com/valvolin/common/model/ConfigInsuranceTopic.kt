/*
 * Pairs a topic id, which defaults to 0, with an optional name.
 */
package com.valvolin.common.model

data class ConfigInsuranceTopic(
    var topicId: Long? = 0,
    var name: String? = null
)
