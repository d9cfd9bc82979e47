/*
 * One answer choice, recording whether it is correct and whether the user picked it.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class ExerciseOption @JvmOverloads constructor(
    var content: String? = null,
    var isCorrect: Boolean = false,
    var isUserAnswer: Boolean = false
) : Serializable
