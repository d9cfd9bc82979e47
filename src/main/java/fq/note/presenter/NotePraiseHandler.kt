/*
 * Response handler for note praise posts, where success and error both return without doing
 * anything.
 */
package fq.note.presenter

import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.fq.model.NoteListModel

class NotePraiseHandler: RxJsonHttpHandler<NoteListModel>() {
    override fun onSuccess(model: NoteListModel?) {

    }

    override fun onResponseError(statusError: StatusError?) {

    }

}
