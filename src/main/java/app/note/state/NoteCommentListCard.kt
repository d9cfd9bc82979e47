package app.note.state

import com.valvolin.fq.model.NoteComment

/**
 * Wraps one comment. A null comment leaves the row empty.
 */
class NoteCommentListCard(val comment: NoteComment? = null)
