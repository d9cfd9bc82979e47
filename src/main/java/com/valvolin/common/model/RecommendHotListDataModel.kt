/*
 * Wraps a nullable, mutable list of RecommendHotModel entries.
 */
package com.valvolin.common.model

data class RecommendHotListDataModel(
    var items: MutableList<RecommendHotModel>? = null,
)
