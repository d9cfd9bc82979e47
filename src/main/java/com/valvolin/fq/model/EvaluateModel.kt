/*
 * Groups a title, scores, feedback comments and an item type, which defaults to zero, into one
 * serializable record.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class EvaluateModel @JvmOverloads constructor(
    var title: String? = null,
    var score: List<ScoreInfo>? = null,
    var comments: List<LiveFeedBackCommonInfo>? = null,
    var itemType: Int? = 0
) : Serializable
