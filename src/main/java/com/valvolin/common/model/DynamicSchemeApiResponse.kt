/*
 * Data class pairing a nullable action string with a nullable map payload.
 */
package com.valvolin.common.model

data class DynamicSchemeApiResponse(
    var action: String? = null,
    var payload: Map<String, Any>? = null
)
