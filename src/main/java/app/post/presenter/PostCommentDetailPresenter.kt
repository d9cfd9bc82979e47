/*
 * Loads a single comment of a post by GET, keyed by postId and commentId. It passes the comment,
 * with the caller's HttpRequestType, to the PostCommentDetailListener. The view defaults to null,
 * so the presenter can be built first and given a listener later through the var.
 */
package app.post.presenter

import app.feed.binding.PostCommentDetailListener
import app.util.BusinessUtils
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class PostCommentDetailPresenter (var view: PostCommentDetailListener? = null) : BasePresenter<PostCommentDetailListener>() {
    fun loadCommentDetail(httpRequestType: HttpRequestType?, postId: Long, commentId: Long){
        val params = HashMap<String, String>()
        params["postId"] = postId.toString()
        params["commentId"] = commentId.toString()
        RxRequestUtil.get(RequestUrls.getPostCommentInfo, params, compositeDisposable, object :
            RxJsonHttpHandler<PostCommentInfo>(){
            override fun onSuccess(data: PostCommentInfo?) {
                // A null body is reported as a failure with an explicit null comment, which keeps
                // the same argument layout as the success call.
                data?.let {
                    view?.onGetPostCommentDetailResult(httpRequestType, isSuccess = true, it)
                } ?: view?.onGetPostCommentDetailResult(httpRequestType, isSuccess = false, null)
            }

            override fun onResponseError(error: StatusError?) {
                // The error is displayed before the listener receives the failure together with
                // its StatusError.
                BusinessUtils.showError(error)
                view?.onGetPostCommentDetailResult(httpRequestType, isSuccess = false, null, statusError = error)
            }
        })
    }
}
