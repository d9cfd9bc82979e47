/*
 * Builds a NoteCreateModel from its inputs, serializes it with fastjson and posts it to the
 * write-note endpoint. The outcome goes to createView as a boolean plus an optional StatusError,
 * with no error shown by the presenter itself.
 */
package fq.note.presenter

import com.alibaba.fastjson.JSON
import com.valvolin.common.model.ImageInfosModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.BaseResponse
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.NoteCreateModel

class NoteCreatePresenter(val createView: NoteCreateListener?) : BasePresenter<NoteCreateListener>() {

    val tag = "NoteCreatePresenter"

    fun submitNote(productId: Long, chapterId: Long, resourceId: Long, title: String?, content: String?, imageUrl: String?, imageInfos: ImageInfosModel?, createPostFlag: Boolean) {
        // A null, empty or whitespace-only imageUrl yields a model without an image list, and any
        // other value becomes a one-element list.
        val createModel = if(imageUrl.isNullOrBlank()) NoteCreateModel(productId, chapterId, resourceId, title, content) else NoteCreateModel(productId, chapterId, resourceId, title, content, arrayListOf(imageUrl))
        // A null imageInfos makes the comparison false, so only a non-null info with isValid true
        // is attached.
        if(imageInfos?.isValid == true){
            createModel.imageInfos = listOf(imageInfos)
        }
        createModel.createPostFlag = createPostFlag
        val url = RequestUrls.writeNote
        val jsonString = JSON.toJSONString(createModel)
        XbLog.d(tag, "postNoteCreate jsonString=$jsonString")
        RxRequestUtil.post(url, jsonString, compositeDisposable, object : RxJsonHttpHandler<BaseResponse<Any>>(){
            // The response body is ignored, and any successful response counts as created.
            override fun onSuccess(bastReponse: BaseResponse<Any>?) {
                createView?.onPostNoteCreateResult(true)
            }

            override fun onResponseError(statusError: StatusError?) {
                createView?.onPostNoteCreateResult(false, statusError)
            }
        })
    }
}
