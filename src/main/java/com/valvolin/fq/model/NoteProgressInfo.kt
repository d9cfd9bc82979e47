package com.valvolin.fq.model

import java.io.Serializable

/**
 * 笔记进度 model
 */
data class NoteProgressInfo @JvmOverloads constructor(
    var completionRate: Float = 0.0f,
    var noteResourceNum: Int = 0,
    var unlockResourceNum: Int = 0
) : Serializable
