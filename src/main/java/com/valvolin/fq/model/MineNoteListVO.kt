/*
 * Wraps a nullable list of note entries; @JvmOverloads gives Java callers a no-argument
 * constructor.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class MineNoteListVO @JvmOverloads constructor(
    var items: List<MineNoteVO>? = null,
) : Serializable
