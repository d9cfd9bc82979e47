/*
 * Fetches a post's details by postId with a GET request. It returns them, tagged with the caller's
 * HttpRequestType, to the PostInfoListener. The view may be null at construction and set later.
 */
package app.post.presenter

import app.feed.binding.PostInfoListener
import com.valvolin.common.model.PostInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class PostDetailPresenter( var view: PostInfoListener? = null) : BasePresenter<PostInfoListener>(){
    fun loadPostDetail(httpRequestType: HttpRequestType?, postId: Long){
        val params = HashMap<String, String>()
        params["postId"] = postId.toString()
        RxRequestUtil.get(RequestUrls.getPostDetail, params, compositeDisposable, object : RxJsonHttpHandler<PostInfo>(){

            override fun onSuccess(data: PostInfo?) {
                // A null body becomes a failure with no PostInfo, so whenever isSucc is true the
                // listener receives a non-null post.
                data?.let {
                    view?.onGetPostInfoResult(httpRequestType, isSucc = true, it)
                } ?: view?.onGetPostInfoResult(httpRequestType, isSucc = false)
            }
            // Errors are not displayed here; they reach the listener with a null post and the
            // StatusError.
            override fun onResponseError(error: StatusError?) {
                view?.onGetPostInfoResult(httpRequestType, isSucc = false, null, statusError = error)
            }
        })
    }
}
