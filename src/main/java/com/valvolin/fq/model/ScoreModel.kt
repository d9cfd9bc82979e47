/*
 * Serializable wrapper holding a nullable mutable list of ScoreInfo entries.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class ScoreModel @JvmOverloads constructor(
    var score: MutableList<ScoreInfo>? = null
): Serializable
