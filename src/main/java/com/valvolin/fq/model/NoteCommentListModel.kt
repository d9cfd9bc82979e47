/*
 * Wraps a mutable list of note comments, which may be null, so it can be serialized as one unit.
 */
package com.valvolin.fq.model

import java.io.Serializable

import kotlin.jvm.JvmOverloads

data class NoteCommentListModel@JvmOverloads constructor(
        var items: MutableList<NoteComment>? =null
):Serializable
