/*
 * Carries only a note id as a value object with data-class equality.
 */
package com.valvolin.fq.model

data class NoteCommentEvent (var noteId : Long) {

}
