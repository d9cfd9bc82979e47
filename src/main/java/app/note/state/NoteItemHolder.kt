/*
 * Wraps one optional note item, which is null when it is not given.
 */
package app.note.state

import com.valvolin.fq.model.NoteItemInfo

class NoteItemHolder(val noteItem : NoteItemInfo? = null)
