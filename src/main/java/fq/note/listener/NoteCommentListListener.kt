/*
 * Callback for a comment-list load, giving the request type, a success flag, the comments on
 * success and an optional error.
 */
package fq.note.listener

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.NoteComment

interface NoteCommentListListener {
    fun onGetNoteCommentListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        itemList: MutableList<NoteComment>?,
        statusError: StatusError? = null
    )
}
