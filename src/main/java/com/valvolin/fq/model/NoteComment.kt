/*
 * Holds one comment on a note: its text, creation time, the commenting user's name, URL and id,
 * and the ids of the note and the comment.
 */
package com.valvolin.fq.model

import java.io.Serializable

import kotlin.jvm.JvmOverloads

data class NoteComment @JvmOverloads constructor (
        var commentContent: String? = null,
        var createdAt: Long = 0,
        var userName: String? = null,
        var userUrl: String? = null,
        var userId: Long = 0,
        var noteId: Long = 0,
        var commentId: Long = 0
):Serializable
