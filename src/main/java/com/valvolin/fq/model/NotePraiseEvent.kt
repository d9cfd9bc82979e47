/*
 * Wraps one optional NoteComment, null by default, as an event value.
 */
package com.valvolin.fq.model

data class NotePraiseEvent(
    var NoteComment: NoteComment? = null
)
