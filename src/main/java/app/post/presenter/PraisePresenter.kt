/*
 * Sends like or unlike requests for posts and for comments as JSON POSTs. The same object is
 * handed back to the PostPraiseListener with the outcome. Each method short-circuits on a null
 * argument by reporting failure at once, without making a request. The type field is taken from
 * the object's current liked state. Neither method changes that state itself; any change is left
 * to the caller or the listener.
 */
package app.post.presenter

import app.feed.binding.PostPraiseListener
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.NoneDataModel
import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class PraisePresenter( var view: PostPraiseListener?) : BasePresenter<PostPraiseListener>() {
    fun likePost(post: PostInfo?){
        // With a null post no request is made, and the listener receives failure together with
        // that null post.
        if(post == null){
            view?.onPostPraiseResult(false, post)
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("postId", post.postId)
        // type is 1 when isLiked() is already true and 0 otherwise; for example, a post currently
        // marked as liked sends 1. The captured post is returned unchanged in both callbacks.
        jsonObject.put("type", if(post.isLiked()) 1 else 0)
        RxRequestUtil.post(RequestUrls.postPostLike, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<NoneDataModel>(){
            override fun onSuccess(data: NoneDataModel?) {
                view?.onPostPraiseResult(true, post)
            }

            override fun onResponseError(error: StatusError?) {
                view?.onPostPraiseResult(false, post, error)
            }
        })
    }
    fun likeComment(comment: PostCommentInfo?){
        if(comment == null){
            // comment is null on this path, so the listener gets a null comment along with the
            // failure.
            view?.onPostCommentPraiseResult(false, comment)
            return
        }
        val jsonObject = JSONObject()
        // Comment likes send postId together with commentId, and type follows the same isLiked()
        // rule used for posts.
        jsonObject.put("postId", comment.postId)
        jsonObject.put("commentId", comment.commentId)
        jsonObject.put("type", if(comment.isLiked()) 1 else 0)
        RxRequestUtil.post(RequestUrls.postPostCommentLike, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<NoneDataModel>(){
            override fun onSuccess(data: NoneDataModel?) {
                view?.onPostCommentPraiseResult(true, comment)
            }

            // No error display here either; the StatusError and the unchanged comment go straight
            // to the listener.
            override fun onResponseError(error: StatusError?) {
                view?.onPostCommentPraiseResult(false, comment, error)
            }
        })
    }
}
