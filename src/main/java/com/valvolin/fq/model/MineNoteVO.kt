package com.valvolin.fq.model

import java.io.Serializable

/**
 *
 * @Description: 我的笔记
 *
 */
data class MineNoteVO @JvmOverloads constructor(
    var chapterId: Long = 0,
    var courseProductId: Long = 0,
    var noteId: Long = 0,
    var resourceId: Long = 0,
    var termId: Long = 0,
    var userId: String? = null,
) :  Serializable
