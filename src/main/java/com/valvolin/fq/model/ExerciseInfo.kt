/*
 * One question with its options, answer status and type; status and type are coded as the integer
 * constants below.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class ExerciseInfo @JvmOverloads constructor(
    var analysis: String? = null,
    var content: String? = null,
    var createAt: Long = 0L,
    var exerciseId: Long = 0L,
    var options: MutableList<ExerciseOption>? = null,
    var sortOrder: Int = 0,
    var status: Int = 0,
    var title: String? = null,
    var type: Int = 0,
    var updatedAt: Long = 0L,
) : Serializable {
    /**
     * Only status 1 counts as correct, so unanswered (0) and wrong (2) both give false.
     */
    val isCorrect: Boolean
        get() = status == STATUS_ANSWER_CORRECT

    /**
     * Status and type codes reuse the values 0 and 1, so compare each field only with its own
     * constants.
     */
    companion object {
        /** 未做 */
        const val STATUS_NO_ANSWER = 0

        /** 做对 */
        const val STATUS_ANSWER_CORRECT = 1

        /** 做错 */
        const val STATUS_ANSWER_WRONG = 2

        /** 单选 */
        const val TYPE_SINGLE = 0

        /** 多选 */
        const val TYPE_MULTI = 1
    }
}
