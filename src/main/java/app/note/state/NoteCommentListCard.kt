package app.note.state

import com.valvolin.fq.model.NoteComment

/**
 * Wraps one comment. A null comment leaves the row unbound.
 */
class NoteCommentListCard(val comment: NoteComment? = null)
