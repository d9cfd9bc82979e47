/*
 * Deletes a post comment or one of its replies with a JSON POST and reports the outcome to the
 * attached listener. The request is registered on the base presenter's compositeDisposable. Both
 * callbacks send back the rootId and replyId that were passed in, so the listener can match the
 * result to the entry it asked about.
 */
package app.post.presenter

import app.feed.binding.PostCommentDeleteListener
import app.util.BusinessUtils
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class CommentDeletePresenter (var view: PostCommentDeleteListener?) : BasePresenter<PostCommentDeleteListener>(){
    fun deleteComment(rootId: Long, replyId: Long){
        val jsonObject = JSONObject()
        // a positive reply id deletes the reply, otherwise the root comment
        if(replyId > 0) {
            jsonObject["commentId"] = replyId
            jsonObject["isRootComment"] = false
        } else{
            jsonObject["commentId"] = rootId
            jsonObject["isRootComment"] = true
        }
        RxRequestUtil.post(RequestUrls.postPostCommentDelete, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<Any>(){
            override fun onSuccess(data: Any?) {
                view?.onPostCommentDeleteResult(rootId, replyId, isSucc = true)
            }

            // The error is shown through BusinessUtils before the listener is told. If view is
            // null, the safe call skips the callback without any effect.
            override fun onResponseError(error: StatusError?) {
                BusinessUtils.showError(error)
                view?.onPostCommentDeleteResult(rootId, replyId, false, error)
            }
        })
    }
}
