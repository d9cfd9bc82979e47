/*
 * Loads a page of comments for a post by GET and gives them to the PostCommentListListener, along
 * with the sort order and a switch flag. orderType chooses the endpoint: 1 requests the hot
 * ordering, and any other value requests the default list. isRefresh is never sent to the server;
 * it is only echoed back as isSwitchOrder with the result.
 */
package app.post.presenter

import app.feed.binding.PostCommentListListener
import app.util.BusinessUtils
import com.valvolin.common.model.PostCommentListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class PostCommentListPresenter( var view: PostCommentListListener?) : BasePresenter<PostCommentListListener>(){
    fun loadCommentList(httpRequestType: HttpRequestType?, postId: Long, offset: Int, offsetId: Long, size: Int, orderType: Int, isRefresh: Boolean){
        val params = HashMap<String, String>()
        params["postId"] = postId.toString()
        // offsetId is sent only for LIST_LOAD_MORE and only when it is positive. For example, a
        // refresh with offsetId 42 sends no offsetId. offset and size are always sent.
        if(offsetId > 0 && httpRequestType == HttpRequestType.LIST_LOAD_MORE){
            params["offsetId"] = offsetId.toString()
        }
        params["offset"] = offset.toString()
        params["size"] = size.toString()
        RxRequestUtil.get(if(orderType == 1) RequestUrls.getPostCommentListOrderByHot else RequestUrls.getPostCommentList, params, compositeDisposable, object : RxJsonHttpHandler<PostCommentListModel>(){
            override fun onSuccess(data: PostCommentListModel?) {
                data?.let {
                    // items is copied into a mutable list, or stays null when the body has no
                    // items. A null body reports isSucc = false without passing orderType.
                    view?.onGetPostCommentResult(httpRequestType, isSucc = true, it.items?.toMutableList(), orderType, isSwitchOrder = isRefresh)
                } ?: view?.onGetPostCommentResult(httpRequestType, isSucc = false, isSwitchOrder = isRefresh)
            }

            override fun onResponseError(error: StatusError?) {
                BusinessUtils.showError(error)
                view?.onGetPostCommentResult(httpRequestType, false, null, orderType, isRefresh, error)
            }
        })
    }
}
