/*
 * Loads one page of comments for a note and reports it to a NoteCommentListListener. The request
 * is tied to the presenter's compositeDisposable, and results go to the constructor's commentView,
 * not to any view kept by BasePresenter.
 */
package fq.note.presenter

import app.util.BusinessUtils
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.NoteCommentListModel
import fq.note.listener.NoteCommentListListener

class NoteCommentPresenter(val commentView: NoteCommentListListener?) : BasePresenter<NoteCommentListListener>() {

    /**
     * All params are sent as strings, so noteId 42, page 1 and size 20 go as "42", "1" and "20".
     */
    fun loadCommentList(requestType: HttpRequestType?, noteId: Long, page: Int, size: Int) {
        val params = hashMapOf<String, String>()
        params["noteId"] = noteId.toString()
        params["page"] = page.toString()
        params["size"] = size.toString()
        val url = RequestUrls.getNoteCommentList
        RxRequestUtil.get(url, params, compositeDisposable, object : RxJsonHttpHandler<NoteCommentListModel>(){
            override fun onSuccess(model: NoteCommentListModel?) {
                // A missing body or a null item list is reported as a failure with no StatusError,
                // so callers cannot tell it apart from an empty success.
                if(model?.items == null){
                    commentView?.onGetNoteCommentListResult(requestType, false, null)
                }else{
                    commentView?.onGetNoteCommentListResult(requestType, true, model.items)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // The error is shown to the user here before the listener is told, so the listener
                // should not show it again.
                BusinessUtils.showError(statusError)
                commentView?.onGetNoteCommentListResult(requestType, false, null, statusError)
            }
        })
    }
}
