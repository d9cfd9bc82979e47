/*
 * Receives results from NoteListPresenter. Page loads carry the list type (1 featured, 2 all, 3
 * mine), and comment posts echo the row position, note id and text.
 */
package fq.note.listener

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.NoteListModel

interface NoteListListener {
    fun onGetNoteListResult(requestType: HttpRequestType?, noteListType: Int = 0, isSucc: Boolean, noteListModel: NoteListModel?, statusError: StatusError? = null)

    fun onPostCreateNoteCommentResult(position: Int, noteId: Long, content: String, isSucc: Boolean, statusError: StatusError? = null)
}
