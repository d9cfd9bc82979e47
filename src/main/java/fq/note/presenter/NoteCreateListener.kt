/*
 * Callback reporting whether a note was created, with the error if not.
 */
package fq.note.presenter

import com.valvolin.common.network.entity.StatusError

interface NoteCreateListener {
    fun onPostNoteCreateResult(isSucc: Boolean, statusError: StatusError? = null)
}
