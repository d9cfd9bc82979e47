/*
 * Wraps an optional note; the default null means no note is attached.
 */
package app.note.state

import com.valvolin.fq.model.NoteItemInfo

class NoteInfoCard(val info: NoteItemInfo? = null)
