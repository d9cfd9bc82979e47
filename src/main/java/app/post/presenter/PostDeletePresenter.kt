/*
 * Deletes a post by id with a JSON POST and reports the result, keyed by that postId, to the
 * PostDeleteListener.
 */
package app.post.presenter

import app.feed.binding.PostDeleteListener
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class PostDeletePresenter ( var view: PostDeleteListener?) : BasePresenter<PostDeleteListener>(){
    fun deletePost(postId: Long){
        val jsonObject = JSONObject()
        jsonObject.put("postId", postId)
        RxRequestUtil.post(RequestUrls.postPostDelete, jsonObject.toString(), compositeDisposable, object : RxJsonHttpHandler<Any>(){
            // The body is typed Any and ignored, so any successful response counts as deleted.
            override fun onSuccess(data: Any?) {
                view?.onPostDeleteResult(postId, isSuccess = true)
            }

            // No error message is displayed here; the StatusError is only passed to the listener.
            override fun onResponseError(error: StatusError?) {
                view?.onPostDeleteResult(postId, false, error)
            }
        })
    }
}
