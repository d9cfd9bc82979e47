/*
 * Serializable holder of chapter completion counts and a completion rate, all zero by default.
 */
package com.valvolin.fq.model

import java.io.Serializable
import kotlin.jvm.JvmOverloads

data class UnlockProgressInfo @JvmOverloads constructor(
    var completeChapterNum: Int = 0,
    var completionRate: Float = 0f,
    var totalChapterNum: Int = 0
) : Serializable
