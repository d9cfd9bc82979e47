/*
 * A scored exercise set with correct and total counts, accuracy and the list of questions.
 */
package com.valvolin.fq.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

data class ExerciseDetailModel @JvmOverloads constructor(
    var accuracyRate: Float = 0f,
    var correctNum: Int = 0,
    var totalNum: Int = 0,
    var items: MutableList<ExerciseInfo>? = null,
) : Serializable {
    /**
     * Counts as submitted once totalNum is positive; fastjson skips this getter when serializing.
     */
    @get:JSONField(serialize = false)
    val isSubmit: Boolean get() = totalNum > 0
}
