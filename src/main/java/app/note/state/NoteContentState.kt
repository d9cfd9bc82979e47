/*
 * Holds one note with an optional cut text and an expanded flag.
 */
package app.note.state

import com.valvolin.fq.model.NoteItemInfo

class NoteContentState(
    val noteInfo: NoteItemInfo? = null,
    var cutContent: String? = null,
    var isExpand: Boolean = false
)
