package com.valvolin.fq.model

import java.io.Serializable

/**
 * 笔记 model
 */
data class NoteModel @JvmOverloads constructor(var id: Long = 0) : Serializable
