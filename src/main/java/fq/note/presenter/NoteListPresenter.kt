/*
 * Fetches note-list pages for a course product, resource and chapter, and posts comments and
 * praise for single notes. The three list loaders differ only in endpoint and a list-type number
 * passed through to onGetNoteListResult, so the listener can tell which list a page belongs to.
 * All requests join the presenter's compositeDisposable, and results go to the constructor's
 * listView.
 */
package fq.note.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.NoneDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.NoteListModel
import fq.note.listener.NoteListListener
import app.util.BusinessUtils

class NoteListPresenter(val listView: NoteListListener?) : BasePresenter<NoteListListener>() {

    /**
     * Shared by the three loaders; the url and noteListType given here are echoed back unchanged,
     * for example loadFeaturedNotes passes 1 so the listener gets 1.
     */
    fun loadNoteList(requestType: HttpRequestType?, courseProductId: Long, resourceId: Long, chapterId: Long, url: String, noteListType: Int, page: Int,  size: Int) {
        val params = hashMapOf<String, String>()
        params["courseProductId"] = courseProductId.toString()
        params["resourceId"] = resourceId.toString()
        params["chapterId"] = chapterId.toString()
        params["page"] = page.toString()
        params["size"] = size.toString()
        RxRequestUtil.get(url, params, compositeDisposable, object : RxJsonHttpHandler<NoteListModel>(){
            override fun onSuccess(model: NoteListModel?) {
                // Unlike the comment presenter, a null model is still reported as a success, so
                // the listener must handle a null noteListModel.
                listView?.onGetNoteListResult(requestType, noteListType, true, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                // The error is shown before the listener is told.
                BusinessUtils.showError(statusError)
                listView?.onGetNoteListResult(requestType, noteListType, false, null, statusError)
            }
        })
    }

    fun loadAllNotes(requestType: HttpRequestType?, courseProductId: Long, resourceId: Long, chapterId: Long, page: Int, size: Int){
        val url = RequestUrls.getNoteListAll
        this.loadNoteList(requestType, courseProductId, resourceId, chapterId, url, 2, page, size)
    }

    fun loadFeaturedNotes(requestType: HttpRequestType?, courseProductId: Long, resourceId: Long, chapterId: Long, page: Int, size: Int){
        val url = RequestUrls.getNoteListFeatured
        this.loadNoteList(requestType, courseProductId, resourceId, chapterId, url, 1, page, size)
    }

    fun loadMineNotes(requestType: HttpRequestType?, courseProductId: Long, resourceId: Long, chapterId: Long, page: Int, size: Int){
        val url = RequestUrls.getNoteMineListDetail
        this.loadNoteList(requestType, courseProductId, resourceId, chapterId, url, 3, page, size)
    }

    /**
     * Sends noteId and commentContent as a JSON body, and echoes the position, id and text back so
     * the listener can update that row.
     */
    fun postComment(position: Int, noteId: Long, content: String) {
        val jsonObject = JSONObject()
        jsonObject["noteId"] = noteId
        jsonObject["commentContent"] = content
        val url = RequestUrls.postCreateNoteComment
        val jsonString = jsonObject.toString()
        RxRequestUtil.post(url, jsonString, compositeDisposable, object : RxJsonHttpHandler<NoneDataModel>() {
            override fun onSuccess(model: NoneDataModel?) {
                listView?.onPostCreateNoteCommentResult(position, noteId, content, true, null)
            }

            // Unlike list loads, errors here are not shown by the presenter and are left to the
            // listener.
            override fun onResponseError(statusError: StatusError?) {
                listView?.onPostCreateNoteCommentResult(position, noteId, content, false, statusError)
            }
        })
    }

    /**
     * The result goes only to NotePraiseHandler and never reaches listView.
     */
    fun praiseNote(position: Int, noteId: Long) {
        val jsonObject = JSONObject()
        jsonObject["noteId"] = noteId
        val url = RequestUrls.postNotePraise
        val jsonString = jsonObject.toString()
        RxRequestUtil.post(url, jsonString, compositeDisposable, NotePraiseHandler())
    }
}
